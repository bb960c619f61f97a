/*
 * Gets a Context by reflection: it calls a static no-argument method on a class, both named by
 * decrypted strings, and returns null if any step throws.
 */
package com.igexin.base.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

/** Finds the process's Application without a Context at hand. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        try {
            return (Context) Class.forName(StringDecryptor.decrypt("").intern())
                    .getMethod(StringDecryptor.decrypt("").intern()).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
