/*
 * Resolves the update server address for a service through a GRS lookup by service country. It
 * falls back to the subclass's default address when the country is empty or the lookup yields
 * nothing. fetchUrl separately refreshes the address for getCountry(): if a query is needed and
 * the cached address is at least a day old, it queries a content URI on a background pool and
 * waits up to one second. A fresher cached address is written to UpdateManager instead. Subclasses
 * supply the service name, country and default address.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.support.storage.CacheManager;
import com.huawei.updatesdk.util.AppInfoUtils;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.service.otaupdate.UpdateManager;

import java.util.List;
import java.util.Locale;
import com.huawei.updatesdk.task.ThreadPools;
import java.util.concurrent.TimeUnit;

public abstract class ServerUrlProvider {

    public abstract String getServiceName();

    public abstract String getCountry();

    public abstract String getDefaultUrl(Context context);

    public abstract void onUrlsLoaded(List<String> urls);

    /**
     * Empty hook that subclasses may override.
     */
    public void onCountryChanged(String country) {}

    /**
     * Any Throwable from GrsClient is logged and treated as an empty result, so the method falls
     * back to getDefaultUrl, which may itself return "".
     */
    private String requestGrsUrl(Context context, String serviceCountry) {
        String defaultServiceUrl = null;
        String grsUrl = null;
        try {
            // Ask GRS for the address of getServiceName() in the given service country.
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(serviceCountry);
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            grsUrl = grsClient.synGetGrsUrl(
                    getServiceName(),
                    StringDecryptor.decrypt("").intern());
        } catch (Throwable throwable) {
            a.c(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + throwable.toString());
        }

        if (TextUtils.isEmpty(grsUrl)) {
            a.b(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            defaultServiceUrl = getDefaultUrl(context);
        } else {
            a.b(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + extractHost(grsUrl));
            defaultServiceUrl = grsUrl;
        }

        return defaultServiceUrl;
    }

    private String extractHost(String grsUrl) {
        if (grsUrl == null) {
            return null;
        }
        try {
            int index = grsUrl.indexOf('.');
            return grsUrl.substring(0, index);
        } catch (Exception exp) {
            a.a(StringDecryptor.decrypt("").intern(), exp.toString());
        }

        return null;
    }


    public String resolveUrl(Context context) {
        String serviceCountry = UpdateManager.getInstance().getServiceCountry();
        // Without a service country, fall back to the default server address.
        if (TextUtils.isEmpty(serviceCountry)) {
            a.b(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return getDefaultUrl(context);
        } else {
            return requestGrsUrl(context, serviceCountry);
        }
    }

    public void fetchUrl() {
        Context context = ContextHolder.getInstance().getContext();
        String country = getCountry();

        // False means either that no query is needed or that a cached address was applied.
        if (!isCacheValid(context, country)) {
            return;
        }

        // Locale.ROOT keeps the formatted URI independent of the device locale.
        String uriString = String.format(Locale.ROOT, StringDecryptor.decrypt("").intern(),
                country);
        AsyncTask<Void, Void, String> task = new ContentUriQueryTask(uriString, country);

        task.executeOnExecutor(ThreadPools.cachedExecutor);
        try {
            // Blocks the caller for at most 1000 ms; a timeout or task failure is only logged, and
            // the task is not cancelled.
            task.get(1000L, TimeUnit.MILLISECONDS);
        } catch (Exception exp) {
            String result = StringDecryptor.decrypt("").intern() + exp.toString();
            a.a(StringDecryptor.decrypt("").intern(), result);
        }
    }

    private boolean isCacheValid(Context context, String country) {
        // check if it's necessary to perform content uri query
        if (!AppInfoUtils.isQueryNeeded(context, country, isAsync())) {
            return false;
        }

        long cacheTime = CacheManager.getInstance().getCacheTime(country);
        // abs makes a cache time in the future count by its distance. E.g. an address cached 2 h
        // ago gives 7,200,000 ms, which is below 86,400,000, so it is reused.
        long deltaTime = Math.abs(System.currentTimeMillis() - cacheTime);
        // a cached address younger than one day is reused
        if (deltaTime < 86400000L) {
            String grsUrl = CacheManager.getInstance().getCachedUrl(country);
            UpdateManager.getInstance().setGrsUrl(grsUrl);
            return false;
        }

        return true;
    }

    /**
     * Passed to AppInfoUtils.isQueryNeeded; AssetUrlProvider overrides it to return true.
     */
    public boolean isAsync() {
        return false;
    }
}
