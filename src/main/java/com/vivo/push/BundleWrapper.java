/*
 * Wraps a Bundle as a command's key-value payload and records the source and target package names
 * with it. Every getter and setter forwards to that one Bundle, so a value written with a put
 * method is read back by the matching get method under the same key. getBundle returns the same
 * live object, not a copy.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/** A command's key-value form: a Bundle, with the packages it goes from and to. */
public final class BundleWrapper {
    private final String sourcePackage;
    private final String targetPackage;
    private final Bundle bundle;

    public BundleWrapper(String sourcePackage, String targetPackage, Bundle bundle) {
        this.sourcePackage = sourcePackage;
        this.targetPackage = targetPackage;
        // A null bundle is replaced with an empty one, so every accessor below can use the bundle
        // without a null check.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final String getString(String key) {
        return this.bundle.getString(key);
    }

    /**
     * Returns defaultValue when the key is absent or holds another type, while getString and
     * getBytes return null in those cases.
     */
    public final int getInt(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    public final boolean getBoolean(String key) {
        return this.bundle.getBoolean(key);
    }

    public final byte[] getBytes(String key) {
        return this.bundle.getByteArray(key);
    }

    /**
     * Untyped read for when the caller does not know the stored type; the single-argument
     * Bundle.get is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public final Object getObject(String key) {
        return this.bundle.get(key);
    }

    public final ArrayList<String> getStringArrayList(String key) {
        return this.bundle.getStringArrayList(key);
    }

    public final void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    public final void putInt(String key, int value) {
        this.bundle.putInt(key, value);
    }

    public final void putLong(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    public final void putBytes(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
    }

    public final void putSerializable(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
    }

    public final void putStringArrayList(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
    }
}
