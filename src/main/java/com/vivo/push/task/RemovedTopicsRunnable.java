package com.vivo.push.task;

import java.util.List;

/** Hands the removed entries of a subscription result to the app. */
final class RemovedTopicsRunnable implements Runnable {
    private final TopicSyncTask owner;
    private final int code;
    private final List<String> first;
    private final List<String> second;
    private final String requestId;

    RemovedTopicsRunnable(TopicSyncTask owner, int code, List<String> first, List<String> second, String requestId) {
        this.owner = owner;
        this.code = code;
        this.first = first;
        this.second = second;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        this.owner.callback.onItemsRemoved(TopicSyncTask.appContextOf(this.owner), this.code, this.first, this.second, this.requestId);
    }
}
