/*
 * Lazily creates one shared instance and uses it to start notification-clearing tasks. Each call
 * builds a fresh NotificationTask on the shared executor, points it at the given package, sets the
 * clearing type with its key or ids, and starts it.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.client.core.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.task.NotificationTask;

import java.util.concurrent.ScheduledExecutorService;

/** Starts the platform's tasks for a package. */
public class PushPlatform {
    private static PushPlatform instance;
    private final Context context;

    private PushPlatform(Context context) {
        // The application context is kept so that the process-wide singleton does not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * Being synchronized, concurrent first calls create only one instance, and later calls ignore
     * their context.
     */
    public static synchronized PushPlatform getInstance(Context context) {
        if (instance == null) {
            instance = new PushPlatform(context);
        }
        return instance;
    }

    public void clearNotificationByKey(String packageName, String key) {
        NotificationTask task = newNotificationTask(packageName);
        task.setType(2);
        task.setKey(key);
        task.startTask();
    }

    public void clearNotificationByIds(String packageName, int[] ids) {
        NotificationTask task = newNotificationTask(packageName);
        task.setType(1);
        task.setIds(ids);
        task.startTask();
    }

    private NotificationTask newNotificationTask(String packageName) {
        // The cast assumes ExecutorProvider hands out a ScheduledExecutorService; any other
        // executor throws ClassCastException here.
        NotificationTask task = new NotificationTask(context, (ScheduledExecutorService) ExecutorProvider.getExecutor(), false);
        // Overrides the task's default package, which is this app's own.
        task.setPushPackage(packageName);
        return task;
    }
}
