package com.huawei.hms.availableupdate;

/**
 * A text of the update UI, given by its string id.
 */
public abstract class BaseStringResource {
    public BaseStringResource(Object unused) {
    }

    public abstract int getStringResId();
}
