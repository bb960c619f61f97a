package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.SafeIntent2;

public interface Dispatcher {
    void dispatch(int action, SafeIntent2 safeIntent2);

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
