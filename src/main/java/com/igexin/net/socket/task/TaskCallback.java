/*
 * Writer listener for SocketManager: idle becomes an IDLE message and errors request a wakeup, as
 * in the other callbacks. onTask either runs a task at once or adds it to the manager's shared
 * pending list under SocketManager.LOCK, keeping the list sorted by due time and setting an exact
 * alarm when the list holds just that one entry. The deferral steps are the same as in
 * SocketManager.scheduleTask.
 */
package com.igexin.net.socket.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.alarm.task.AlarmTaskScheduler;
import com.igexin.alarm.task.Task;
import com.igexin.log.LogHelper;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.net.socket.task.listener.TaskListener;
import com.igexin.push.check.DeviceInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

final class TaskCallback implements TaskListener {

    public final SocketManager manager;

    public TaskCallback(SocketManager socketManager) {
        manager = socketManager;
    }

    @Override
    public final void onIdle() {
        SocketManager.handlerOf(manager).sendEmptyMessage(SocketEvent.IDLE - 1);
    }

    @Override
    public final void onError(Exception exception) {
        LogHelper.log(StringDecryptor.decrypt("").intern() + exception.toString());
        SocketManager.postWakeupOf(manager);
    }

    @Override
    public final void onTask(Task task) {
        // For blacklisted brands tasks are dropped: they are neither run nor queued.
        if (DeviceInfo.isBrandBlacklisted())
            return;

        SocketManager socketManager = manager;
        // Only tasks with a positive delay and a policy are deferred; runTasks later calls the
        // policy of every pending task.
        if (task.delaySeconds > 0L && task.policy != null) {
            long enqueuedAt = task.enqueuedAt = System.currentTimeMillis();
            synchronized (SocketManager.LOCK) {
                socketManager.pendingTasks.add(task);
                Collections.sort(socketManager.pendingTasks, socketManager.taskComparator);
                // The timeout comes from the head task's full delay, not the time it has left;
                // e.g. a head delay of 30 s gives 30000 ms.
                socketManager.timeoutMillis = TimeUnit.SECONDS.toMillis(socketManager.pendingTasks.get(0).delaySeconds);
                // The alarm is set only when this task is the sole entry; later additions rely on
                // the alarm already set or on runTasks re-arming it.
                if (socketManager.timeoutMillis > 0L && socketManager.pendingTasks.size() == 1) {
                    long delayMillis = AlarmTaskScheduler.DELAY_MILLIS;
                    LogHelper.log(StringDecryptor.decrypt("").intern() + task.toString() + StringDecryptor.decrypt("").intern() + task.owner.getClass().getName() + "" + (socketManager.timeoutMillis + delayMillis));
                    // Alarm time is the enqueue time plus the head delay plus DELAY_MILLIS; e.g. a
                    // 30 s delay with a DELAY_MILLIS of 5000 gives enqueuedAt + 35000.
                    TaskExecutor.getInstance().setExactAlarm(enqueuedAt + socketManager.timeoutMillis + delayMillis);
                }

                socketManager.pendingTasks.size();
            }
        } else {
            task.execute();
        }
    }
}
