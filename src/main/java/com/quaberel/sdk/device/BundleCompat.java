/*
 * Reads an IBinder out of a Bundle by calling a Bundle method that takes one String, found by
 * reflection. The Method is cached in static fields. The lookup is tried only once, and a failed
 * invocation clears the cached Method, so every later call returns null.
 */
package com.quaberel.sdk.device;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleCompat {

    public static final class BundleBinderGetter {
        private static boolean lookupDone;
        private static Method getBinderMethod;

        public static IBinder getBinder(final Bundle bundle, final String key) {
            // The reflective lookup is done only once; a failed call disables it.
            if (!lookupDone) {
                try {
                    getBinderMethod = Bundle.class.getMethod(
                        StringDecryptor._se_v1("").intern(), String.class);
                    // After a failed lookup getBinderMethod stays null, yet lookupDone is still
                    // set below, so the lookup is never retried.
                    getBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                }
                lookupDone = true;
            }
            if (getBinderMethod == null) {
                return null;
            }

            try {
                return (IBinder) getBinderMethod.invoke(bundle, key);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }

            // Reached only after the invoke threw; with lookupDone already true, this turns off
            // every later call.
            getBinderMethod = null;
            return null;
        }
    }
}
