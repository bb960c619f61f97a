/*
 * Gives the current process's name by matching its pid against the running app processes.
 * ProcessManager picks the service class that PushCommander stops. context is set by
 * IdManager.init along with PushConfig.context.
 */
package com.igexin.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Pair;
import com.igexin.push.check.AppUtils;
import com.igexin.sdk.PushService;

/** The process name, and the host's push-service class. */
public final class ProcessUtils {
    public static Context context;

    private ProcessUtils() {
    }

    public static String getProcessName(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list skips the search.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Used when no process matches the pid too. The package name is the default main process
        // name, so any unmatched process is treated as the main one.
        return ctx.getPackageName();
    }

    /** Finds the host's push service: its declared subclass of {@link PushService}, else that class itself. */
    public static final class ProcessManager {
        private static final ProcessManager INSTANCE = new ProcessManager();

        private ProcessManager() {
        }

        public static ProcessManager getInstance() {
            return INSTANCE;
        }

        public Class getServiceClass(Context ctx) {
            Pair<?, Class> found = AppUtils.findServiceForClass(ctx, PushService.class);
            // Never returns null. A declared subclass is returned; otherwise, or when the lookup
            // finds nothing, PushService.class itself is returned.
            return found == null || found.second == null ? PushService.class : found.second;
        }
    }
}
