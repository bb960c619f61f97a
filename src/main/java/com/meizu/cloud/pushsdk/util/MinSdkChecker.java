package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** Platform level checks. */
public class MinSdkChecker {

    public static boolean isSupportNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Another package gets a message as a string: it may lack the message class to read a Parcelable. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return !context.getPackageName().equals(packageName);
    }
}
