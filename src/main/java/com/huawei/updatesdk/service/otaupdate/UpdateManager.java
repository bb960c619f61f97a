package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;

import java.util.Locale;

// Update settings: the device's country; the store address found for it becomes the server address.
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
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
        ConfigUtils.setServerUrl(value);
    }

    public void setGrsUrl(String url) {
        ConfigUtils.setServerUrl(url);
    }
}
