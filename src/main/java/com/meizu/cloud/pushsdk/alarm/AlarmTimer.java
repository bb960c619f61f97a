/*
 * Runs a task once after a delay by scheduling an exact AlarmManager broadcast and catching it
 * with a receiver that this object registers for itself. startAlarm registers the receiver,
 * records the start time and sets the alarm. When the broadcast arrives, the receiver resets the
 * state, unregisters itself and runs the task on the thread that delivers the broadcast. The ready
 * flag is the shared state: it is true when idle and false while an alarm is pending, and both
 * cancelAlarm and the broadcast set it back so the timer can be started again.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private Context context;

    private Runnable task;

    private AlarmManager alarmManager;

    private PendingIntent pendingIntent;

    private int alarmType;

    private long delayMillis;

    private AlarmReceiver receiver;

    /**
     * True when idle; while it is false startAlarm refuses to schedule, so one instance has at
     * most one pending alarm.
     */
    private boolean ready;

    private String startTime;

    public AlarmTimer(Context context, Runnable task, long delayMillis) {
        this(context, task, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable task, long delayMillis, boolean wakeup) {
        this.context = context.getApplicationContext();
        this.task = task;
        this.delayMillis = delayMillis;
        // RTC_WAKEUP wakes the device at the trigger time, while RTC waits until it is awake; both
        // take wall-clock time, which matches the currentTimeMillis trigger below.
        this.alarmType = wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        this.alarmManager = (AlarmManager) this.context.getSystemService(
                StringDecryptor._se_v1("").intern());
        this.ready = true;
    }

    public boolean startAlarm() {
        if (!ready) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return false;
        }
        ready = false;
        String ALARM_ACTION = StringDecryptor._se_v1("").intern();
        receiver = new AlarmReceiver();
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // NOT_EXPORTED keeps other apps from sending it this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ALARM_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ALARM_ACTION));
        }
        startTime = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(ALARM_ACTION);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The trigger is absolute: at current time T with delayMillis 5000 the alarm fires at
        // T+5000, and setExactAndAllowWhileIdle lets it fire in Doze idle mode.
        long timeTriggerMime = System.currentTimeMillis() + delayMillis;
        alarmManager.setExactAndAllowWhileIdle(alarmType, timeTriggerMime, pendingIntent);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + startTime);
        return true;
    }

    public void cancelAlarm() {
        // Cancels only a pending alarm, but always unregisters the receiver and resets ready, so
        // an idle timer just returns to its start state.
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + startTime);
            alarmManager.cancel(pendingIntent);
        }
        unregisterReceiver();
        ready = true;
    }

    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    public class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(StringDecryptor._se_v1("").intern())) {
                DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + startTime);
                // State is reset before the task runs, so the task can start this timer again from
                // inside itself.
                ready = true;
                unregisterReceiver();
                task.run();
            }
        }
    }
}
