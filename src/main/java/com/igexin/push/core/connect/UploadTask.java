package com.igexin.push.core.connect;

import com.igexin.push.task.PushTask;

/** Keeps a newly uploaded device id in the push database. */
public final class UploadTask extends PushTask {
    private final SettingsStore store;
    private final String uploadedId;

    public UploadTask(SettingsStore store, String uploadedId) {
        this.store = store;
        this.uploadedId = uploadedId;
    }

    @Override
    public void doTask() {
        store.saveUploadedId(db, uploadedId);
    }
}
