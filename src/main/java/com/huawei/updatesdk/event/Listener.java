package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.SafeIntent2;

public interface Listener {
    void onEvent(int action, SafeIntent2 safeIntent2);
}
