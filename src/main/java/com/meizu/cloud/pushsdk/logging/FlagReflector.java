/*
 * Reads two boolean flags by invoking no-argument static methods through ReflectTarget; callers
 * get the raw ReflectResult and should check its success flag before trusting the value.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;

public class FlagReflector {
    public static ReflectResult<Boolean> isSdkEnabled() {
        ReflectTarget target = ReflectTarget.of(
                StringDecryptor.decrypt("").intern());
        return target.method(StringDecryptor.decrypt("").intern()).invokeStatic();
    }

    public static ReflectResult<Boolean> isPushEnabled() {
        ReflectTarget target = ReflectTarget.of(
                StringDecryptor.decrypt("").intern());
        return target.method(StringDecryptor.decrypt("").intern()).invokeStatic();
    }
}
