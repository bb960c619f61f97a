package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.List;

/** Whether a client app has the SDK's command service, which IntentLauncher then starts by name. */
public final class ClientServiceChecker {
    private ClientServiceChecker() {
    }

    public static boolean hasCommandService(Context context, String packageName) {
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        intent.setPackage(packageName);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
        return services != null && !services.isEmpty();
    }
}
