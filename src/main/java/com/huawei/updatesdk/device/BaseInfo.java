package com.huawei.updatesdk.device;

import java.util.List;

// A described device property; its name and keys are what a verified store must carry.
public abstract class BaseInfo {
    public abstract String getName();

    public abstract int getType();

    public abstract String getValue();

    public abstract String getProduct();

    public abstract List<String> getKeys();

    public String getVerifyKey() {
        return getName();
    }

    public Iterable<String> getVerifyValues() {
        return getKeys();
    }
}
