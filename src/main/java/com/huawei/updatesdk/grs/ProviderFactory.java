/*
 * Maps a key to a ServerUrlProvider and reuses one instance per non-empty key through a static
 * concurrent map. Empty keys get a new DefaultProvider on each call and are never cached.
 */
package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderFactory {

    private static final Map<String, ServerUrlProvider> providerCache = new ConcurrentHashMap<>();

    public static ServerUrlProvider getProvider(String key) {
        if (TextUtils.isEmpty(key)) {
            return new DefaultProvider();
        }

        if (providerCache.containsKey(key)) {
            return providerCache.get(key);
        }

        ServerUrlProvider serverUrlProvider;
        // One specific key selects AssetUrlProvider, and any other key gets DefaultProvider.
        if (StringDecryptor.decrypt("").intern().equals(key)) {
            serverUrlProvider = new AssetUrlProvider();
        } else {
            serverUrlProvider = new DefaultProvider();
        }

        providerCache.put(key, serverUrlProvider);
        return providerCache.get(key);
    }
}
