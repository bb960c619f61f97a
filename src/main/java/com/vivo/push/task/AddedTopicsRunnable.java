/*
 * Builds a SubscriptionResultRunnable that reports an addition result to the owning task's
 * callback.
 */
package com.vivo.push.task;

import java.util.List;

final class AddedTopicsRunnable extends SubscriptionResultRunnable {
    AddedTopicsRunnable(TopicSyncTask owner, int code, List<String> first, List<String> second, String requestId) {
        super(owner.callback, TopicSyncTask.contextOf(owner), true, code, first, second, requestId);
    }
}
