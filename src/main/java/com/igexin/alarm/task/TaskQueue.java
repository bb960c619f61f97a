/*
 * Priority queue of tasks guarded by one lock, where take blocks until the head task's period (its
 * due time) has passed. add stamps each task with a rising sequence number. When the new task
 * becomes the head, add records its due time in count, asks the scheduler for a wake alarm if that
 * time is still ahead, and signals waiting takers to recompute their wait. Ordering comes entirely
 * from the supplied comparator.
 */
package com.igexin.alarm.task;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** Blocking queue of tasks ordered by due time: {@link #take()} waits until the head is due. */
public final class TaskQueue<T extends Task> {
    public final PriorityQueue<T> items;
    public final AtomicInteger sequence = new AtomicInteger();
    /** Due time of the head, for which the wake alarm is armed. */
    public final AtomicLong count = new AtomicLong();
    private final AlarmTaskScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();
    /**
     * Source of sequenceNumber. It starts at 0, so the first task gets 1; a comparator can use it
     * to break ties between equal due times in insertion order.
     */
    private final AtomicLong serial = new AtomicLong();

    @SuppressWarnings("unchecked")
    public TaskQueue(Comparator comparator, AlarmTaskScheduler scheduler) {
        // 11 is PriorityQueue's default initial capacity; the queue grows as needed.
        this.items = new PriorityQueue<>(11, comparator);
        this.scheduler = scheduler;
    }

    public boolean offer(T task) {
        return add(task);
    }

    public boolean add(T task) {
        lock.lock();
        try {
            task.sequenceNumber = serial.incrementAndGet();
            items.add(task);
            // Only a new head changes the earliest due time, so other inserts skip the alarm and
            // the signal.
            if (items.peek() == task) {
                count.set(task.period);
                // A task that is already due needs no alarm; the signal below lets a waiting take
                // return it at once.
                if (task.period > System.currentTimeMillis()) {
                    scheduler.scheduleWakeAlarm(task.period);
                }
                changed.signalAll();
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public T take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (true) {
                T head = items.peek();
                if (head == null) {
                    // Empty queue: waits with no timeout until add signals a new head.
                    changed.await();
                    continue;
                }
                long wait = head.period - System.currentTimeMillis();
                // For example, a head due at 1000 with now at 1200 gives -200, so it is removed
                // and returned. With now at 900 the wait would be 100 ms.
                if (wait <= 0L) {
                    items.poll();
                    T next = items.peek();
                    // count follows the new head, or becomes 0 when the queue is empty. No alarm
                    // is armed here for the new head.
                    count.set(next == null ? 0L : next.period);
                    return head;
                }
                // The wait can end early on a signal or spuriously. The loop re-reads the head
                // because an earlier task may have been added meanwhile.
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean remove(T task) {
        lock.lock();
        try {
            // Removal neither updates count nor signals, so a waiting take keeps its old timeout
            // and rechecks the head when it wakes.
            return items.remove(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean removeOfClass(Class cls) {
        boolean removed = false;
        lock.lock();
        try {
            for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
                // Matches the exact class, so instances of subclasses of cls stay queued.
                if (it.next().getClass() == cls) {
                    it.remove();
                    removed = true;
                }
            }
        } finally {
            lock.unlock();
        }
        // True if at least one task was removed.
        return removed;
    }
}
