package com.huawei.hms.framework.network.grs.info;

import android.os.SystemClock;

import com.huawei.hms.framework.network.grs.request.GrsHttpResult;

import java.util.concurrent.Future;

/**
 * A submitted query; requests with the same parameters share it for a short while.
 */
public class FutureHolder {
    private static final long VALID_MILLIS = 5 * 60 * 1000L;

    private final Future<GrsHttpResult> future;

    private final long createTime = SystemClock.elapsedRealtime();

    public FutureHolder(Future<GrsHttpResult> future) {
        this.future = future;
    }

    public Future<GrsHttpResult> getFuture() {
        return future;
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() - createTime <= VALID_MILLIS;
    }
}
