package com.meizu.cloud.pushsdk.logging.reflect;

/** Outcome of a reflective call: whether it ran, and what it gave. */
public class ReflectResult<T> {
    public boolean success;
    public T value;
}
