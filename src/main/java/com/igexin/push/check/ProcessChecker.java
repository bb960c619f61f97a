package com.igexin.push.check;

import android.content.Context;
import com.igexin.push.core.ProcessUtils;

/** Tells the app's main process from its others. */
public final class ProcessChecker {
    private ProcessChecker() {
    }

    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(ProcessUtils.getProcessName(context));
    }
}
