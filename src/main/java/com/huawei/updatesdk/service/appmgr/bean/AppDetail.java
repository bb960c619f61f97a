package com.huawei.updatesdk.service.appmgr.bean;

import java.util.List;

// An available update: where it can be had and the store country it belongs to.
public class AppDetail {
    private List<String> urlList;
    private String country;

    public List<String> getUrlList() {
        return urlList;
    }

    public String getCountry() {
        return country;
    }
}
