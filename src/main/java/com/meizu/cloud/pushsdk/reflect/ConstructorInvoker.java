/*
 * Creates an instance of the reflect target's class through its declared constructor that matches
 * paramTypes, private ones included, and returns the outcome in a ReflectResult instead of
 * throwing. Any failure is logged, and success and value are then left unset: the class cannot be
 * loaded, no constructor matches, or the constructor throws.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {

    private final ReflectTarget target;
    private final Class<?>[] paramTypes;

    public ConstructorInvoker(ReflectTarget target, Class<?>... paramTypes) {
        this.target = target;
        this.paramTypes = paramTypes;
    }

    public <T> ReflectResult<T> newInstance(Object... initArgs) {
        ReflectResult callback = new ReflectResult<T>();
        try {
            Constructor<?> constructor = target.getTargetClass().getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            callback.value = constructor.newInstance(initArgs);
            callback.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
        return callback;
    }

}
