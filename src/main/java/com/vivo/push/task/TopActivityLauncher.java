/*
 * Brings this app to the front after a notification click: it looks through running tasks for one
 * whose top activity belongs to this app and starts that activity again with the message params as
 * extras, or else falls back to the app's launch intent. It runs on its own thread, started by
 * SkipActionHandler for skip type 1, and relies on SkipActionHandler.addParams to attach the
 * params.
 */
package com.vivo.push.task;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TopActivityLauncher implements Runnable {
    public final Context context;
    public final Map params;
    public final SkipActionHandler owner;

    public TopActivityLauncher(SkipActionHandler owner, Context context, Map params) {
        this.owner = owner;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        final String tag = StringDecryptor._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecryptor._se_v1("").intern());

        Intent localIntent;
        try {
            // Asks for at most 100 tasks; any exception in this block, including a null
            // ActivityManager, a null top activity or a failed startActivity, is logged by the
            // catch and falls through to the launch intent below.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                Iterator<ActivityManager.RunningTaskInfo> iterator = runningTasks.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    ActivityManager.RunningTaskInfo taskInfo = iterator.next();
                    ComponentName topActivity = taskInfo.topActivity;
                    // Bring the app's task that is already running to the front
                    if (topActivity.getPackageName().equals(packageName)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(String.valueOf(StringDecryptor._se_v1("").intern()));
                        builder.append(topActivity.getClassName());
                        LogUtil.debug(tag, builder.toString());
                        // Targets the exact top activity component of the first matching task,
                        // adding the params as extras; run ends after this launch.
                        localIntent = new Intent();
                        localIntent.setComponent(topActivity);
                        localIntent.setFlags(335544320);
                        SkipActionHandler.addParams(localIntent, this.params);
                        this.context.startActivity(localIntent);
                        return;
                    }
                }
            }

        } catch (Exception ex) {
            LogUtil.error(tag, StringDecryptor._se_v1("").intern(), ex);
        }

        // Reached when the task list was null, no task matched, or the lookup threw; a null launch
        // intent means the package has no launcher activity, which is only logged.
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (intent != null) {
            // setFlags replaces any flags on the launch intent with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SkipActionHandler.addParams(intent, this.params);
            this.context.startActivity(intent);
        }
        else {
            LogUtil.error(tag, StringDecryptor._se_v1("").intern());
        }
    }
}
