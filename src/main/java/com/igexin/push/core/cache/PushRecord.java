package com.igexin.push.core.cache;

/** A push record shown by the push activity. */
public final class PushRecord {
    private final Long id;
    private final String taskId;

    public PushRecord(Long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }
}
