/*
 * Creates the subscription-result runnable for an add: the owner's callback and add-task context,
 * the flag true, then the code, both lists and the request id unchanged.
 */
package com.vivo.push.task;

import java.util.List;

final class TagAliasAddTask extends SubscriptionResultRunnable {
    TagAliasAddTask(TagAliasHandler owner, int code, List<String> first, List<String> second, String requestId) {
        super(owner.callback, TagAliasHandler.getAddTaskContext(owner), true, code, first, second, requestId);
    }
}
