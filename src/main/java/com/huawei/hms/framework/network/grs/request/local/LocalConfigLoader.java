/*
 * Reads a JSON asset and builds a ServiceConfig from one nested object: a string array, two
 * strings and an integer, passed to its setters. The result is kept in a static field for later
 * calls, and the class-level lock keeps concurrent calls from parsing at the same time.
 */
package com.huawei.hms.framework.network.grs.request.local;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.info.ServiceConfig;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigLoader {

    private static final String logTag = "";

    /**
     * Null until parsing reaches the ServiceConfig creation; after that, every call returns this
     * same object.
     */
    private static ServiceConfig cachedConfig;

    public static synchronized ServiceConfig loadConfig(Context context) {
        // the config file already loaded, just return it
        if (cachedConfig != null) {
            return cachedConfig;
        }

        String configString = AssetReader.readAsset(StringDecryptor.decrypt("").intern(), context);
        // A missing or empty asset returns null and caches nothing, so a later call reads the
        // asset again.
        if (TextUtils.isEmpty(configString)) {
            return null;
        }

        try {
            JSONObject configObject = new JSONObject(configString);
            JSONObject serviceConfig = configObject.getJSONObject(StringDecryptor.decrypt("").intern());

            // load keys
            String keyTag = StringDecryptor.decrypt("").intern();
            JSONArray keysObject = serviceConfig.getJSONArray(keyTag);
            List<String> keys = null;
            // An empty array leaves the list null rather than empty; getJSONArray throws instead
            // of returning null when the key is absent.
            if (keysObject != null && keysObject.length() > 0) {
                keys = new ArrayList<>();
                for (int i = 0; i < keysObject.length(); i++) {
                    // Each element is stored as its toString text, so a number such as 5 becomes
                    // "5".
                    keys.add(keysObject.get(i).toString());
                }
            }
            // Created only after the array is read, so a failure up to here leaves nothing cached;
            // a failure in the later reads leaves a partly filled object cached.
            cachedConfig = new ServiceConfig();
            cachedConfig.setServerUrls(keys);

            // load service name
            String serviceNameTag = StringDecryptor.decrypt("").intern();
            String serviceName = serviceConfig.getString(serviceNameTag);
            cachedConfig.setPath(serviceName);

            // load server url
            String serverUrlTag = StringDecryptor.decrypt("").intern();
            String serverUrl = serviceConfig.getString(serverUrlTag);
            cachedConfig.setAppPathFormat(serverUrl);

            // load expire time
            String expireTimeTag = StringDecryptor.decrypt("").intern();
            int expireTime = serviceConfig.getInt(expireTimeTag);
            cachedConfig.setTimeoutSeconds(expireTime);
        } catch (JSONException e) {
            // The exception is logged, not thrown; the caller gets null or the partly filled
            // object.
            Logger.w(logTag, StringDecryptor.decrypt("").intern(), e);
        }

        return cachedConfig;
    }
}
