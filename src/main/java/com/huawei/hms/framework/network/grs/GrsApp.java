/*
 * Eagerly created singleton that holds the app configuration name; getAppConfigName returns null
 * until the field is set.
 */
package com.huawei.hms.framework.network.grs;

/**
 * App-wide settings of the address lookup.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private String appConfigName;

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return appConfigName;
    }
}
