package com.huawei.updatesdk.service.update.factory.bean;

// Receives a request's result: first on the worker thread, then on the main thread.
public interface TaskCallback {
    void onRequestStarted(ConfigUtils request, TaskResult result);

    void onRequestFinished(ConfigUtils request, TaskResult result);
}
