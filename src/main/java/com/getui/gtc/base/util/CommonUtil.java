/*
 * Tells whether the calling process is the app's main process by finding this process's pid among
 * the running app processes and comparing that entry's name with the package name.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        // Without an application context no check is possible, so the answer is no.
        if (context == null) {
            return false;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A pid missing from the list, a null list or any exception all end in false below.
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }
}
