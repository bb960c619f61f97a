/*
 * Starts update-check tasks and keeps a static list of AsyncTasks. createTask builds a
 * CheckUpdateTask and immediately submits it to the shared two-thread executor in ThreadPools.
 * addTask separately records a task and prunes finished or cancelled entries each time one is
 * added.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.factory.CheckUpdateTask;
import com.huawei.updatesdk.service.update.factory.bean.TaskCallback;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskManager {
    /**
     * A copy-on-write list lets addTask remove entries while iterating, because each iterator
     * walks a snapshot rather than the live list.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<>();

    public static CheckUpdateTask createTask(ConfigUtils request, TaskCallback callback) {
        CheckUpdateTask task = new CheckUpdateTask(request, callback);
        // The task is already submitted when it is returned, and createTask does not add it to the
        // tracked list.
        startTask(task, request);
        return task;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask task) {
        if (task == null) {
            return;
        }

        // Drop finished or cancelled tasks before tracking the new one.
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            AsyncTask next = (AsyncTask) iterator.next();
            if (next != null && ((next.getStatus() == AsyncTask.Status.FINISHED) || next.isCancelled())) {
                tasks.remove(next);
            }
        }

        tasks.add(task);
    }

    private static void startTask(CheckUpdateTask task, ConfigUtils request) {
        String prefix = StringDecryptor._se_v1("").intern();
        StringBuilder message = new StringBuilder();
        ThreadPoolExecutor executor = ThreadPools.fixedExecutor;
        // The message captures the executor's active thread count and its total scheduled task
        // count at the moment of submission.
        message.append(prefix);
        message.append(executor.getActiveCount());
        message.append(StringDecryptor._se_v1("").intern());
        message.append(executor.getTaskCount());
        a.b(StringDecryptor._se_v1("").intern(), message.toString());

        task.executeOn(executor);
    }
}
