package com.igexin.assist.control.stp;

import android.content.Context;

/** The device maker's push channel; its methods are looked up by name. */
public class ManufacturePushManager {
    public static String TAG = ManufacturePushManager.class.getSimpleName();

    public final Context context;

    public ManufacturePushManager(Context context) {
        this.context = context;
    }
}
