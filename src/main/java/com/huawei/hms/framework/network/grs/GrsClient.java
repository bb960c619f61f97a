/*
 * Resolves a service key to a URL in three stages: the cached result read through the listener
 * under the key from getGrsParasTag, then a fresh query, then the bundled configuration parser.
 * The constructor hands the base info to the parser and registers the parser with LocalConfigStore
 * under the package name before any lookup runs.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.b.GrsConfigParser;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;
import com.huawei.hms.framework.network.grs.listener.GrsListener;
import com.huawei.hms.framework.network.grs.localconfig.LocalConfigStore;
import com.huawei.hms.framework.network.grs.request.GrsHttpResult;
import com.huawei.hms.framework.network.grs.util.ExpireUtils;

/**
 * Looks up the address of a service: the cached result first, then the address servers, then the bundled
 * configuration.
 */
public class GrsClient {
    private final Context context;

    private final GrsBaseInfo baseInfo;

    private final GrsConfigParser localConfig;

    private final GrsListener listener;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.localConfig = new GrsConfigParser(context, true);
        localConfig.a(baseInfo);
        LocalConfigStore.register(context.getPackageName(), baseInfo, localConfig);
        this.listener = new GrsListener(context);
    }

    public String synGetGrsUrl(String serviceName, String key) {
        // The key includes the package but not the app name, and its expiry time is stored under
        // the same key plus a suffix.
        String cacheKey = baseInfo.getGrsParasTag(false, true, context);
        String url = GrsResultReader.getValue(listener.a().a(cacheKey, ""), serviceName, key);
        // The cached URL is used only when it is non-empty and not expired. A missing or
        // non-numeric stored time makes expireTime return null, and that null is passed to
        // ExpireUtils unchanged.
        if (!TextUtils.isEmpty(url) && !ExpireUtils.isExpired(expireTime(cacheKey))) {
            return url;
        }
        GrsHttpResult result =
                listener.b().getResult(new ServiceInfoBuilder(baseInfo, context), serviceName, listener.c());
        // A null result or one without the key falls through to the bundled configuration, whose
        // answer, possibly null, is returned as is.
        if (result != null) {
            url = GrsResultReader.getValue(result.getContent(), serviceName, key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return localConfig.a(context, listener, baseInfo, serviceName, key, true);
    }

    private Long expireTime(String cacheKey) {
        // An empty stored value also throws NumberFormatException, so "no time stored" and "bad
        // time stored" both give null.
        try {
            return Long.valueOf(listener.a().a(cacheKey + GrsListener.EXPIRE_SUFFIX, ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
