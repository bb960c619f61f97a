package com.vivo.push.task;

import java.util.List;

/** Hands the added entries of a subscription result to the app. */
final class TagAliasAddTask implements Runnable {
    private final TagAliasHandler owner;
    private final int code;
    private final List<String> first;
    private final List<String> second;
    private final String requestId;

    TagAliasAddTask(TagAliasHandler owner, int code, List<String> first, List<String> second, String requestId) {
        this.owner = owner;
        this.code = code;
        this.first = first;
        this.second = second;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        this.owner.callback.onItemsAdded(TagAliasHandler.getAddTaskContext(this.owner), this.code, this.first, this.second, this.requestId);
    }
}
