/*
 * Builds a SubscriptionResultRunnable that reports a removal result to the owning task's callback.
 */
package com.vivo.push.task;

import java.util.List;

final class RemovedTopicsRunnable extends SubscriptionResultRunnable {
    RemovedTopicsRunnable(TopicSyncTask owner, int code, List<String> first, List<String> second, String requestId) {
        super(owner.callback, TopicSyncTask.appContextOf(owner), false, code, first, second, requestId);
    }
}
