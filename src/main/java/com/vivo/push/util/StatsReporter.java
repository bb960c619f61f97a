package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.command.ExtrasCommand;

import java.util.HashMap;

/** Reports an event code with its details to the push service. */
public final class StatsReporter {
    private StatsReporter() {
    }

    public static void reportEvent(long code, HashMap<String, String> extras) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.setExtras(extras);
        PushClient.getInstance().sendCommand(command);
    }

    /** An event of one message, with the keys the tasks use for the message id and the app. */
    public static void reportMessageEvent(Context context, long msgId, long code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(StringDecryptor._se_v1("").intern(), String.valueOf(msgId));
        String packageExtra = PackageUtils.getPackageExtra(context, context.getPackageName());
        if (!TextUtils.isEmpty(packageExtra)) {
            extras.put(StringDecryptor._se_v1("").intern(), packageExtra);
        }
        reportEvent(code, extras);
    }
}
