/*
 * An immutable pair of the push service's package name and whether it is disabled; PushClient
 * reads both to address commands and to decide whether push is on.
 */
package com.vivo.push.model;

/** The installed system push service. */
public final class PushPackageInfo {
    private final String packageName;
    private final boolean disabled;

    public PushPackageInfo(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isDisabled() {
        return this.disabled;
    }
}
