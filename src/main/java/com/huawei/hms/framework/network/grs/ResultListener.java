package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsHttpResult;

/**
 * Receives the result of an asynchronous address query.
 */
public interface ResultListener {
    void onSuccess(GrsHttpResult result);

    void onFailure();
}
