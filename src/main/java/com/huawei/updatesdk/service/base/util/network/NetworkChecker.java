/*
 * Reports whether a network connection is currently available by delegating to the imported
 * NetworkUtil.
 */
package com.huawei.updatesdk.service.base.util.network;

import android.content.Context;

import com.huawei.hms.framework.common.NetworkUtil;

public final class NetworkChecker {
    private NetworkChecker() {
    }

    public static boolean hasActiveNetwork(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
