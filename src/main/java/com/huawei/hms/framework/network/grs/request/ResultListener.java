package com.huawei.hms.framework.network.grs.request;

/**
 * Receives the result of each request to an address server.
 */
public interface ResultListener {
    void onResult(GrsHttpResult result);
}
