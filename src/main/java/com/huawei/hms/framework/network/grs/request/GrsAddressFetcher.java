/*
 * Returns the address list for one query key, using a stored result and going to the network only
 * when that result is empty or out of date. getAddress reads the stored response and its expiry
 * string through the listener in localCache, and extracts the addresses with
 * GrsResultReader.getValue. On a miss it builds a ServiceInfoBuilder, merges its JSON into the
 * saved query parameters, and then either waits for an HTTP result or starts an asynchronous
 * query.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;
import com.huawei.hms.framework.network.grs.listener.GrsListener;
import com.huawei.hms.framework.network.grs.util.ExpireUtils;

import org.json.JSONException;

public class GrsAddressFetcher {

    private Context context;

    private GrsBaseInfo baseInfo;

    /**
     * Every stored-value read, query-parameter access and request in getAddress goes through this
     * listener, so it must be non-null before getAddress is called.
     */
    private GrsListener localCache;

    public GrsAddressFetcher(Context context, GrsListener grsListener,
                             GrsBaseInfo baseInfos) {
        this.context = context;
        this.baseInfo = baseInfos;
        this.localCache = grsListener;
    }

    /**
     * With isSync true the caller may block on a request and gets fresh addresses when one
     * arrives. With isSync false the stored value, which may be empty or stale, is returned at
     * once while the refresh runs in the background.
     */
    public String getAddress(boolean isSync) {
        String address =
            localCache.a().a(StringDecryptor.decrypt("").intern(), "");
        String queryKey = StringDecryptor.decrypt("").intern();
        String addressKey = StringDecryptor.decrypt("").intern();
        String cachedAddressList = com.huawei.hms.framework.network.grs.GrsResultReader.getValue(address, queryKey, addressKey);
        String cachedMessage = StringDecryptor.decrypt("").intern() + cachedAddressList;
        String tag = StringDecryptor.decrypt("").intern();
        Logger.i(tag, cachedMessage);
        String expireTimeStr = localCache.a().a(
            StringDecryptor.decrypt("").intern(),
            StringDecryptor.decrypt("").intern());
        // Stays 0 when the stored expiry string is empty, fails the pattern check or is too large
        // for a long, and ExpireUtils.isExpired then judges that zero.
        long expireTime = 0L;
        if (!TextUtils.isEmpty(expireTimeStr)
            && expireTimeStr.matches(StringDecryptor.decrypt("").intern())) {
            try {
                expireTime = Long.parseLong(expireTimeStr);
            } catch (NumberFormatException e) {
                Logger.w(tag,
                        StringDecryptor.decrypt("").intern(), e);
            }
        }
        // local cache empty or expired
        if (TextUtils.isEmpty(cachedAddressList) || ExpireUtils.isExpired(expireTime)) {
            //build query addr info
            ServiceInfoBuilder serviceInfoBuilder =
                new ServiceInfoBuilder(baseInfo, context);
            serviceInfoBuilder.addKey(queryKey);

            GrsQueryParams grsQueryParams = localCache.c();
            // grsQueryParams maybe null
            if (grsQueryParams != null) {
                String configKey = StringDecryptor.decrypt("").intern();
                String savedConfig = grsQueryParams.a(configKey, "");
                try {
                    // The builder's JSON is folded into the previously saved configuration. On a
                    // JSON failure savedConfig becomes null, so the write below is skipped and the
                    // old stored value is kept.
                    savedConfig = GrsJsonMerger.merge(savedConfig, serviceInfoBuilder.toJson());
                } catch (JSONException e) {
                    savedConfig = null;
                    Logger.w(tag,
                            StringDecryptor.decrypt("").intern(),
                            e);
                }

                if (!TextUtils.isEmpty(savedConfig)) {
                    grsQueryParams.b(configKey, savedConfig);
                }
            }
            if (isSync) {
                // A null result leaves cachedAddressList at the stored value, so a failed request
                // still returns whatever had been cached.
                GrsHttpResult grsHttpResult = localCache.b().getResult(serviceInfoBuilder, queryKey, grsQueryParams);
                if (grsHttpResult != null) {
                    cachedAddressList = com.huawei.hms.framework.network.grs.GrsResultReader.getValue(grsHttpResult.getContent(),
                        queryKey, addressKey);
                }
                Logger.i(tag,
                    StringDecryptor.decrypt("").intern()
                        + cachedAddressList);
            } else {
                Logger.i(tag,
                    StringDecryptor.decrypt("").intern());
                localCache.b().queryAsync(serviceInfoBuilder, null, queryKey, grsQueryParams);
            }

        }
        return cachedAddressList;
    }
}
