/*
 * Reads a system property by key through a reflected static method taking one String, returning
 * null whenever the reflective call does not succeed.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;

public class SystemPropertyReader {
    public static String getSystemProperty(String key) {
        ReflectTarget target = ReflectTarget.of(StringDecryptor.decrypt("").intern());
        ReflectResult result = target.method(StringDecryptor.decrypt("").intern(), String.class).invokeStatic(new Object[]{key});
        return result.success ? (String) result.value : null;
    }
}
