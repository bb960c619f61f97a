package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;

/** The older form of a notification message, as a clicked notification hands it back. */
public class MPushMessage implements Serializable {
    private final String taskId;

    public MPushMessage(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
