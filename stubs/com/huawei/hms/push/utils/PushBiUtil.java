/*
 * Stand-in for the push statistics reporter (a vendor analytics service that can't be had): it records the exits
 * reported to it.
 */
package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;

import java.util.ArrayList;
import java.util.List;

public class PushBiUtil {
    private static final List<String> EXITS = new ArrayList<>();

    public static synchronized void reportExit(Context context, String uri, ResponseErrorCode responseErrorCode) {
        EXITS.add(uri + ":" + responseErrorCode.getErrorCode());
    }

    public static synchronized List<String> getReportedExits() {
        return new ArrayList<>(EXITS);
    }
}
