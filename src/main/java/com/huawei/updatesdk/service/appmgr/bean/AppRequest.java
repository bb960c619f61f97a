package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;

// Update check of this app (named by the request header) for a country, null to let the server choose.
public class AppRequest extends ConfigUtils {
    public static final String METHOD = StringDecryptor._se_v1("").intern();
    private String country;

    public AppRequest(String country) {
        this.method = METHOD;
        this.country = country;
    }
}
