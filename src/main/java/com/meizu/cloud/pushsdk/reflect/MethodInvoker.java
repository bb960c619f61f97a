/*
 * Looks up and calls a method by name on a reflect target's class. The resolved Method is cached
 * in a static map shared by all instances and keyed by class name, method name and parameter type
 * names. When the stored parameter types match the argument count, invoke resolves the exact
 * public signature through getMethod. Otherwise it infers types from the arguments and scans
 * public and then declared methods with a loose match based on assignability. Results come back in
 * a ReflectResult, and exceptions are logged rather than thrown. invokeStatic passes the target
 * class as the receiver, which Method.invoke ignores for static methods.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    /**
     * Static, so a Method resolved by one invoker is reused by any other invoker that builds the
     * same key; entries are never removed.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();
    private final ReflectTarget target;
    private final String methodName;
    /**
     * Not final, because invoke replaces it with the argument classes when the given types do not
     * match the argument count.
     */
    private Class<?>[] paramTypes;

    public MethodInvoker(ReflectTarget target, String methodName, Class<?>... paramTypes) {
        this.target = target;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    /**
     * Boxes primitive types so that isAssignableFrom can compare a declared primitive parameter
     * with an argument class, which getClass always reports as a wrapper; for example, int becomes
     * Integer.
     */
    private Class<?> wrapPrimitive(Class<?> targetClass) {
        if (targetClass == null) {
            return null;
        }
        if (targetClass.isPrimitive()) {
            if (boolean.class == targetClass) {
                return Boolean.class;
            } else if (int.class == targetClass) {
                return Integer.class;
            } else if (long.class == targetClass) {
                return Long.class;
            } else if (short.class == targetClass) {
                return Short.class;
            } else if (byte.class == targetClass) {
                return Byte.class;
            } else if (double.class == targetClass) {
                return Double.class;
            } else if (float.class == targetClass) {
                return Float.class;
            } else if (char.class == targetClass) {
                return Character.class;
            } else if (void.class == targetClass) {
                return Void.class;
            }
        }
        return targetClass;
    }

    // only implements the subset clause : match params same length and p1's class is assignableFrom p2
    private boolean matchParams(Class<?>[] realParamTypes, Class<?>[] inputParamTypes) {
        if (realParamTypes.length == inputParamTypes.length) {
            for (int i = 0; i < inputParamTypes.length; i++) {
                // A Placeholder entry matches any declared parameter type at that position.
                if (inputParamTypes[i] == Placeholder.class) {
                    continue;
                }
                // The declared type must be a supertype of the input: declared Object accepts
                // String, declared int accepts Integer after boxing, but declared String rejects
                // Object.
                if (!wrapPrimitive(realParamTypes[i]).isAssignableFrom(wrapPrimitive(inputParamTypes[i]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean matchesMethod(Method method, String methodName, Class<?>[] paramTypes) {
        return method.getName().equals(methodName) && matchParams(method.getParameterTypes(), paramTypes);
    }

    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> searchClass = target.getTargetClass();
        // search public method
        Method[] arr = searchClass.getMethods();
        // getMethods includes inherited public methods, and the first match returned wins when
        // several overloads fit.
        for (Method method : arr) {
            if (matchesMethod(method, methodName, paramTypes)) {
                return method;
            }
        }
        // search private method
        arr = searchClass.getDeclaredMethods();
        // getDeclaredMethods adds the non-public methods of this class only, not those of its
        // superclasses.
        for (Method method : arr) {
            if (matchesMethod(method, methodName, paramTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(StringDecryptor._se_v1("").intern() + methodName + StringDecryptor._se_v1("").intern() + Arrays.toString(paramTypes) + StringDecryptor._se_v1("").intern() + searchClass);
    }

    private String buildCacheKey() throws ClassNotFoundException {
        // Names are joined without separators: class a.B, method run and param int give the key
        // a.Brunint.
        StringBuilder keyBuilder = new StringBuilder(target.getTargetClass().getName());
        keyBuilder.append(methodName);
        for (Class<?> paramType : paramTypes) {
            keyBuilder.append(paramType.getName());
        }
        return keyBuilder.toString();
    }

    public <T> ReflectResult<T> invoke(Object target, Object... args) {
        ReflectResult callback = new ReflectResult<T>();
        try {
            String cacheKey = buildCacheKey();
            Method method = methodCache.get(cacheKey);
            if (method == null) {
                if (paramTypes.length == args.length) {
                    // getMethod finds only public methods with exactly these types; anything else
                    // throws NoSuchMethodException, which ends in the catch below.
                    method = this.target.getTargetClass().getMethod(methodName, paramTypes);
                } else {
                    //  params not init , betcause we must know parameter types first
                    if (args.length > 0) {
                        // With no arguments the given types are kept, and findMethod matches on
                        // them as they are.
                        paramTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) {
                            paramTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                methodCache.put(cacheKey, method);
            }
            // Needed to call the non-public methods that findMethod can return.
            method.setAccessible(true);
            callback.value = method.invoke(target, args);
            callback.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return callback;
    }

    public <T> ReflectResult<T> invokeStatic(Object... args) {
        try {
            return this.invoke(target.getTargetClass(), args);
        } catch (ClassNotFoundException e) {
            // ignore
        }
        // Reached only when the target class cannot be loaded; the result returned is new and
        // unset.
        return new ReflectResult<T>();
    }

    // use to mock params
    public class Placeholder {

    }
}
