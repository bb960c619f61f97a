/*
 * Nodes of a doubly linked chain, each with a key, a transform step and a decode step. applyChain
 * runs the transforms from the farthest prev node up to this one, each output feeding the next
 * step. decodeChain goes the other way: this node decodes first, then each prev node, stopping
 * early if a decode returns null, and the last result is cast to QueueItem. The static helpers
 * splice a node in next to the first node whose key matches, and Level holds integer level
 * constants.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.base.core.task.api.QueueItem;

import java.io.IOException;
import java.util.Objects;

public abstract class FilterNode {
    public FilterNode prev, next;
    public String key;
    public boolean locked;

    private FilterNode(String key) {
        this.key = key;
    }

    /**
     * The byte argument is not read; this constructor always marks the node locked.
     */
    public FilterNode(String key, byte locked) {
        this.key = key;
        this.locked = true;
    }

    private static int sentinelValue() {
        return Level.LEVEL_HIGH;
    }

    /**
     * When base's own key matches extraKey, node goes directly after base; otherwise the walk
     * follows next links from base.next until a key match or the last node, and node is spliced in
     * after that node. A null base only sets the key, and a null key throws.
     */
    private static void insertKeyed(FilterNode base, String extraKey, String key, FilterNode node) {
        Objects.requireNonNull(key, StringDecryptor._se_v1("").intern());
        FilterNode b, c;
        if (base != null) {
            b = base.next;
            if (base.key.equals(extraKey)) {
                node.prev = base;
                base.next = node;
                node.next = b;
                if (b != null) {
                    b.prev = node;
                }
            } else {
                while ((c = b.next) != null
                        && !b.key.equals(extraKey)
                ) {
                    b = c;
                }
                if ((c = b.next) == null) {
                    b.next = node;
                    node.prev = b;
                } else {
                    node.next = c;
                    c.prev = node;
                    node.prev = b;
                    b.next = node;
                }
            }
        }
        node.key = key;
    }

    /**
     * Mirror of insertKeyed: node goes directly before base when base matches, else before the
     * first matching node or the first node found walking prev links.
     */
    private static void insertKeyedReverse(FilterNode base, String extraKey, String key, FilterNode node) {
        Objects.requireNonNull(key, StringDecryptor._se_v1("").intern());
        FilterNode b, c;
        if (base != null) {
            b = base.prev;
            if (base.key.equals(extraKey)) {
                base.prev = node;
                node.next = base;
                node.prev = b;
                if (b != null) {
                    b.next = node;
                }
            } else {
                while ((c = b.prev) != null
                        && !b.key.equals(extraKey)
                ) {
                    b = c;
                }
                if ((c = b.prev) == null) {
                    b.prev = node;
                    node.next = b;
                } else {
                    c.next = node;
                    node.prev = c;
                    node.next = b;
                    b.prev = node;
                }
            }
        }
        node.key = key;
    }

    private static int fallbackValue() {
        return Level.LEVEL_HIGH;
    }

    private String getKey() {
        return key;
    }

    /**
     * Recursion reaches the oldest prev node first, so for A <- B <- C, C.applyChain runs A, then
     * B, then C. A null obj throws NullPointerException.
     */
    public final Object applyChain(BaseTask task, Object obj) {
        Objects.requireNonNull(obj, StringDecryptor._se_v1("").intern());
        FilterNode p = prev;
        Object ret = (p != null ? p.applyChain(task, obj) : obj);
        return transform(ret);
    }

    public abstract Object transform(Object obj);

    public final void insertAfter(FilterNode nd) {
        FilterNode n = nd;
        if (n == null) {
            return;
        }
        // Sets this.next to nd, nd.prev to this, and this.prev to nd's former prev.
        FilterNode x = n, p = n.prev;
        x.prev = this;
        next = x;
        prev = p;
    }

    /**
     * Runs in the opposite order to applyChain: for A <- B <- C, C.decodeChain decodes with C,
     * then B, then A.
     */
    public final QueueItem decodeChain(BaseTask task, Object obj) throws IOException {
        obj = decode(obj);
        FilterNode p = prev;
        if (p != null && obj != null) {
            obj = p.decodeChain(task, obj);
        }
        return (QueueItem) obj;
    }

    public abstract Object decode(Object obj) throws IOException;

    /**
     * Locked nodes stay linked; otherwise the prev link of every node behind this one is cleared,
     * ending with this.prev null, while next links are left as they are.
     */
    public final void detach() {
        if (locked) {
            return;
        }
        FilterNode f = this, p, pp;
        while ((p = f.prev) != null) {
            pp = p.prev;
            p.prev = null;
            f.prev = pp;
        }
    }

    // Integer constants standing in for an enum.
    public static final class Level {
        public static final int LEVEL_LOW = 1;
        public static final int LEVEL_MID = 2;
        public static final int LEVEL_HIGH = 3;
        private static final int[] levels = new int[]{LEVEL_LOW, LEVEL_MID, LEVEL_HIGH};

        private Level(String name, int ordinal) {
        }

        /**
         * Returns a copy so callers cannot change the shared levels array.
         */
        private static int[] cloneLevels() {
            return levels.clone();
        }
    }
}
