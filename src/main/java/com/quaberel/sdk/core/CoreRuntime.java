package com.quaberel.sdk.core;

import android.content.Context;

/* The SDK's runtime state: the app context and the core service found on the device. */
public final class CoreRuntime {
    public static Context appContext;
    public static String corePackageName;
    public static String coreServiceName;

    private CoreRuntime() {
    }
}
