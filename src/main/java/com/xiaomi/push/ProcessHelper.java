package com.xiaomi.push;

import android.app.Application;
import android.content.Context;

/* Whether this is the app's main process: only it schedules the uploads. */
public final class ProcessHelper {
    private ProcessHelper() {
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
