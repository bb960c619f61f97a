package com.igexin.alarm.task;

import com.igexin.base.core.task.api.QueueItem;
import java.util.concurrent.ConcurrentLinkedQueue;

/** First-in first-out queue of items waiting for delivery; nothing comes out while it is paused. */
public final class PendingQueue {
    private final ConcurrentLinkedQueue<QueueItem> items = new ConcurrentLinkedQueue<>();
    private volatile boolean paused;

    public void add(QueueItem item) {
        items.add(item);
    }

    public QueueItem poll() {
        return paused ? null : items.poll();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
