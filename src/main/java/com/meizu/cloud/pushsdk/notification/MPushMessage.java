package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;

/** The older form of a notification message, as a clicked notification hands it back. */
public class MPushMessage implements Serializable {
    private final String taskId;
    private final String title;
    private final String content;

    public MPushMessage(String taskId, String title, String content) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
