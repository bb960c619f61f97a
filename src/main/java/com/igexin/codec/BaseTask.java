package com.igexin.codec;

import com.igexin.alarm.task.Task;

/** A task bound to a server address; a {@code ConnectMessage} connector gives it top priority. */
public abstract class BaseTask extends Task {
    public String url;
    public Object connector;

    public BaseTask() {
    }

    public BaseTask(String url) {
        this.url = url;
    }
}
