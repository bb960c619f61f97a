package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.service.update.factory.bean.TaskResult;

// Reply to an update check: the new version's detail, absent when there is none.
public class AppResponse extends TaskResult {
    private AppDetail appDetail;

    public AppDetail getAppDetail() {
        return appDetail;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
