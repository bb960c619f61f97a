/*
 * Creates the subscription-result runnable for a remove: the owner's callback and remove-task
 * context, the flag false, then the code, both lists and the request id unchanged.
 */
package com.vivo.push.task;

import java.util.List;

final class TagAliasRemoveTask extends SubscriptionResultRunnable {
    TagAliasRemoveTask(TagAliasHandler owner, int code, List<String> first, List<String> second, String requestId) {
        super(owner.callback, TagAliasHandler.getRemoveTaskContext(owner), false, code, first, second, requestId);
    }
}
