/*
 * Keeps key-value entries in a doubly linked list in insertion order, with linear key lookup, and
 * keeps its iterators usable while entries are removed. Each iterator handed out is registered as
 * a RemovalListener in a WeakHashMap. remove() notifies every listener before it unlinks the node,
 * so each iterator can step past or back from that node while its links are still intact. The
 * ascending and descending iterators walk between two ends fixed when they are created.
 * ForwardIterator instead follows links from head, so it also reaches entries appended later.
 * equals compares entries pairwise in order, while hashCode is an order-independent sum.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Yields nodes from next through end inclusive. Subclasses choose the direction through
     * getNext and getPrevious.
     */
    public abstract static class BaseIterator<K, V> extends RemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        public Node<K, V> next;
        public Node<K, V> end;

        public BaseIterator(Node<K, V> next, Node<K, V> end) {
            this.end = end;
            this.next = next;
        }

        @Override
        public void onRemoved(Node<K, V> removed) {
            if (end == removed && removed == next) {
                next = null;
                end = null;
            }
            if (end == removed) {
                end = getPrevious(end);
            }
            if (next == removed) {
                next = advance();
            }
        }

        public abstract Node<K, V> getPrevious(Node<K, V> end);

        public abstract Node<K, V> getNext(Node<K, V> next);

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> entry = next;
            next = advance();
            return entry;
        }

        public final Node<K, V> advance() {
            // next equal to end means the node just handed out was the last one in range. Example:
            // ascending over A,B with next=B and end=B; after next() returns B, advance gives null
            // and hasNext turns false.
            if (next == end || end == null) {
                return null;
            }
            return getNext(next);
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    public static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        public AscendingIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        public Node<K, V> getNext(Node<K, V> next) {
            return next.next;
        }

        @Override
        public Node<K, V> getPrevious(Node<K, V> end) {
            return end.prev;
        }
    }

    public static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        public DescendingIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        public Node<K, V> getNext(Node<K, V> next) {
            return next.prev;
        }

        @Override
        public Node<K, V> getPrevious(Node<K, V> end) {
            return end.next;
        }
    }

    /**
     * Tracks the last node returned rather than a fixed range. It reads head on the first step and
     * current.next after that, so nodes appended during iteration are still reached.
     */
    public class ForwardIterator extends RemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        public Node<K, V> current;
        public boolean atStart = true;

        @Override
        public Map.Entry<K, V> next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }

            return current;
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }

            return current != null && current.next != null;
        }

        @Override
        public void onRemoved(Node<K, V> removed) {
            if (removed == current) {
                current = current.prev;
                atStart = current == null;
            }
        }
    }

    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * Weak keys let an abandoned iterator be collected without unregistering it. Only the keys are
     * read; the Boolean values carry nothing.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<RemovalListener<K, V>, Boolean>();
    public int count = 0;

    public Map.Entry<K, V> getHead() {
        return head;
    }

    /**
     * Linear scan from head, so lookups cost O(n). Stored keys must be non-null, since each node's
     * key receives the equals call.
     */
    public Node<K, V> findNode(K key) {
        for (Node<K, V> temp = head; temp != null; temp = temp.next) {
            if (temp.key.equals(key)) {
                return temp;
            }
        }
        return null;
    }

    public ForwardIterator forwardIterator() {
        ForwardIterator it = new ForwardIterator();
        iterators.put(it, Boolean.FALSE);
        return it;
    }

    public Map.Entry<K, V> getTail() {
        return tail;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> it = new DescendingIterator<K, V>(tail, head);
        iterators.put(it, Boolean.FALSE);
        return it;
    }

    /**
     * Appends at the tail without looking for an existing key. putIfAbsent is the path that
     * prevents duplicates. count grows on every call, duplicate or not.
     */
    public Node<K, V> append(K key, V value) {
        Node<K, V> result = new Node<K, V>(key, value);
        ++count;
        if (tail != null) {
            tail.next = result;
            result.prev = tail;
            tail = result;
        } else {
            tail = head = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap<K, V> other = (LinkedEntryMap<K, V>) obj;
        if (this.size() != other.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> ours = this.iterator();
        Iterator<Map.Entry<K, V>> theirs = other.iterator();
        while (ours.hasNext() && theirs.hasNext()) {
            Map.Entry<K, V> first = ours.next();
            Object second = theirs.next();
            if ((first == null && second != null) || (first != null && !first.equals(second))) {
                return false;
            }
        }
        return !(ours.hasNext() || theirs.hasNext());
    }

    /**
     * If the key is present, returns its existing value and leaves the entry unchanged. Otherwise
     * appends and returns null.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        } else {
            append(key, value);
            return null;
        }
    }

    /**
     * Returns null for an absent key; otherwise returns the removed node's value.
     */
    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }
        --count;
        // Listeners are notified before relinking because their adjustments follow the node's prev
        // and next.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> listener : iterators.keySet()) {
                listener.onRemoved(node);
            }
        }
        Map.Entry<K, V> entry = node;
        // A node with no prev was head and one with no next was tail, so those fields move
        // instead. Example: removing the only node sets both head and tail to null.
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            head = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            tail = node.prev;
        }
        // Detaches the removed node so it no longer points into the list.
        node.prev = node.next = null;
        return entry.getValue();
    }

    @Override
    public int hashCode() {
        // Sums entry hashes, so order doesn't matter. Maps that equals treats as equal still get
        // equal hashes.
        int h = 0;
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext(); ) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> it = new AscendingIterator<K, V>(head, tail);
        iterators.put(it, Boolean.FALSE);
        return it;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(H33dc6ddd._se_v1("").intern());
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext(); ) {
            sb.append(i.next().toString());
            if (i.hasNext()) {
                sb.append(H33dc6ddd._se_v1("").intern());
            }
        }
        sb.append(H33dc6ddd._se_v1("").intern());
        return sb.toString();
    }

    public abstract static class RemovalListener<K, V> {
        public abstract void onRemoved(Node<K, V> removed);
    }

    /**
     * Immutable entry: key and value are final and setValue always throws, so changing a value
     * means remove then re-add. equals needs a non-null key, and hashCode needs a non-null key and
     * value.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Node)) {
                return false;
            }

            Node<K, V> other = (Node<K, V>) obj;
            return key.equals(other.key) && value.equals(other.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // XOR of the key and value hashes, so nodes that are equal under equals hash alike.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException(H33dc6ddd._se_v1("").intern());
        }

        @Override
        public String toString() {
            return key + H33dc6ddd._se_v1("").intern() + value;
        }
    }
}
