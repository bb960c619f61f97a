package com.xiaomi.push;

import android.app.Application;
import android.content.Context;

/* Whether this is the app's main process: only it schedules the uploads. */
public final class ez {
    private ez() {
    }

    public static boolean b(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
