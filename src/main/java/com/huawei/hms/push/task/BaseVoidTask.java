package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.TaskResultSource;

/**
 * A request to the push service that completes without a value once the service has answered.
 */
public abstract class BaseVoidTask {
    private final String uri;

    public BaseVoidTask(String uri, String message, String transactionId) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public abstract int getApiLevel();

    /**
     * @return the lowest version of the push service that serves the request
     */
    public int getMinApkVersion() {
        return 1;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode responseErrorCode, String body,
            TaskResultSource<Void> taskSource);
}
