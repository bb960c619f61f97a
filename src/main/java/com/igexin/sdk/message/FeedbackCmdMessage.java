/*
 * Serializable value carrying one feedback command's task id, message id, id, time and action
 * code; each field is final and set once by the constructor.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** A feedback command for the host app. */
public class FeedbackCmdMessage implements Serializable {
    private final String taskId;
    private final String messageId;
    private final String id;
    private final long time;
    private final int action;

    public FeedbackCmdMessage(String taskId, String messageId, String id, long time, int action) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.id = id;
        this.time = time;
        this.action = action;
    }
}
