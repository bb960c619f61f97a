package com.huawei.updatesdk.service.otaupdate;

import java.util.Locale;

// Update settings: the device's country and the store address found for it.
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private volatile String storeUrl;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public String getHomeCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getServiceCountry() {
        return getHomeCountry();
    }

    public void setQueryResult(String value) {
        storeUrl = value;
    }

    public void setGrsUrl(String url) {
        storeUrl = url;
    }
}
