package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;

public class SystemPropertyReader {
    public static String getSystemProperty(String key) {
        ReflectTarget target = ReflectTarget.of(StringDecryptor.decrypt("").intern());
        Class[] clsArr = new Class[]{String.class};
        ReflectResult result = target.method(StringDecryptor.decrypt("").intern(), clsArr).invokeStatic(new Object[]{key});
        return result.success ? (String) result.value : null;
    }
}
