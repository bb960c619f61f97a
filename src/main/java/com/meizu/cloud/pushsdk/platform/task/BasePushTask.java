/*
 * Defines the run order shared by platform tasks. startTask first asks isValid. An invalid task
 * reports createStatus through handleStatus on the calling thread, while a valid one runs execute
 * on the executor and passes a non-null status to handleStatus on that thread. Subclasses supply
 * the request, the checks and the status handling, and the fields carry the app credentials, the
 * target package and the executor.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.RequestBuilder;

import java.util.concurrent.ScheduledExecutorService;

/** A platform task: checked first, then run on the executor, its status handed to handleStatus. */
public abstract class BasePushTask {
    protected Context context;
    protected String appId;
    protected String appKey;
    protected String pushPackage;
    protected RequestBuilder requestBuilder;
    protected ScheduledExecutorService executor;
    protected boolean flag;
    protected boolean smallIconSupported;

    public BasePushTask(Context context, String appId, String appKey, RequestBuilder requestBuilder,
                        ScheduledExecutorService executor) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.requestBuilder = requestBuilder;
        this.executor = executor;
        // The target package defaults to this app. setPushPackage must be called before startTask
        // to take effect.
        this.pushPackage = this.context.getPackageName();
    }

    public abstract int getType();

    public abstract boolean isValid();

    public abstract BasicPushStatus createStatus();

    public abstract void handleStatus(BasicPushStatus status);

    public abstract Intent createIntent();

    public abstract BasicPushStatus execute();

    public abstract BasicPushStatus executeFallback();

    public Intent[] createIntents() {
        return null;
    }

    public void setPushPackage(String pushPackage) {
        this.pushPackage = pushPackage;
    }

    /**
     * Returns whether the work was queued, not whether it succeeded.
     */
    public boolean startTask() {
        if (!isValid()) {
            handleStatus(createStatus());
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BasicPushStatus status = execute();
                // A null status means nothing is reported.
                if (status != null) {
                    handleStatus(status);
                }
            }
        });
        return true;
    }
}
