/*
 * Holds a non-null default delegate and returns the override instead whenever one is set.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecryptor;

public class DelegateHolder<T> {
    private T overrideDelegate;
    private T defaultDelegate;

    public DelegateHolder(T t) {
        // Rejecting null here means getDelegate can never return null.
        if (t == null) {
            throw new RuntimeException(StringDecryptor.decrypt("").intern());
        }
        this.defaultDelegate = t;
    }

    public T getDelegate() {
        return this.overrideDelegate != null ? this.overrideDelegate : this.defaultDelegate;
    }
}
