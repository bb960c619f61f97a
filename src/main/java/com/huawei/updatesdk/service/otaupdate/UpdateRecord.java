package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppDetail;

// The host's listener for the result of an update check.
public interface UpdateRecord {
    void onCheckFailed(int code);

    void onNoUpdate(int code);

    void onUpdateFound(AppDetail detail);
}
