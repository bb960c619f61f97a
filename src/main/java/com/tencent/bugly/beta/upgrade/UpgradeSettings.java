package com.tencent.bugly.beta.upgrade;

/* The upgrade settings; upgradeListener is the app's own upgrade listener, which then replaces the dialog. */
public class UpgradeSettings {
    public static UpgradeSettings instance = new UpgradeSettings();
    public Object upgradeListener;
}
