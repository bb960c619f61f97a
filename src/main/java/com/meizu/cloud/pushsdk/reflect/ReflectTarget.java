/*
 * Wraps a class name and resolves it with Class.forName on the first getTargetClass call, caching
 * the result. method builds a MethodInvoker bound to this target.
 */
package com.meizu.cloud.pushsdk.reflect;

/** A class named by a string, loaded when first needed. */
public class ReflectTarget {
    private final String className;
    private Class<?> targetClass;

    private ReflectTarget(String className) {
        this.className = className;
    }

    public static ReflectTarget of(String className) {
        return new ReflectTarget(className);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            // A failed lookup throws and caches nothing, so the next call tries again.
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public MethodInvoker method(String methodName, Class<?>... paramTypes) {
        return new MethodInvoker(this, methodName, paramTypes);
    }
}
