/*
 * Builds two GrsQueryParams stores from the context and a GrsRequestManager whose callback it sets
 * to itself, and hands these out through a, b and c. When onResult gets a lookup's result, it
 * feeds b of the first store two entries: the result content under the tag of the lookup
 * parameters, and the expiry date under that tag with EXPIRE_SUFFIX appended.
 */
package com.huawei.hms.framework.network.grs.listener;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;
import com.huawei.hms.framework.network.grs.request.GrsHttpResult;
import com.huawei.hms.framework.network.grs.request.GrsRequestManager;

/**
 * Owns the request manager of a lookup and keeps the results it gets, with their expiry, per lookup parameters.
 */
public class GrsListener {
    public static final String EXPIRE_SUFFIX = StringDecryptor.decrypt("").intern();

    private final GrsQueryParams urlStore;

    private final GrsQueryParams queryParams;

    private final GrsRequestManager requestManager = new GrsRequestManager();

    public GrsListener(Context context) {
        this.urlStore = new GrsQueryParams(context, StringDecryptor.decrypt("").intern());
        this.queryParams = new GrsQueryParams(context, StringDecryptor.decrypt("").intern());
        // The callback is set after both stores are assigned, so the manager receives a listener
        // whose stores already exist.
        requestManager.setCallback(this);
    }

    /**
     * The stored results.
     */
    public GrsQueryParams a() {
        return urlStore;
    }

    public GrsRequestManager b() {
        return requestManager;
    }

    /**
     * The stored query parameters.
     */
    public GrsQueryParams c() {
        return queryParams;
    }

    public void onResult(GrsBaseInfo baseInfo, GrsHttpResult result, Context context, ServiceInfoBuilder serviceInfo) {
        String key = baseInfo.getGrsParasTag(false, true, context);
        urlStore.b(key, result.getContent());
        // The expiry key is the content key with EXPIRE_SUFFIX appended, so one tag yields both
        // keys: key and key + EXPIRE_SUFFIX.
        urlStore.b(key + EXPIRE_SUFFIX, result.getExpireDate());
    }
}
