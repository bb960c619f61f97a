/*
 * Static holder whose getConfig builds a new DeviceInfo on every call and returns it as a
 * BaseInfo.
 */
package com.huawei.updatesdk.device;

public final class ServerConfigManager {
    private ServerConfigManager() {
    }

    public static BaseInfo getConfig() {
        return new DeviceInfo();
    }
}
