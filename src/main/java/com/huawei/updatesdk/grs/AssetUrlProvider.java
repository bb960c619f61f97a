/*
 * Supplies the server address from a JSON file bundled in the app's assets, keyed to the home
 * country. getDefaultUrl parses the file, takes the first route's sub-domain list, and caches the
 * address of the entry whose name matches a fixed key; later calls return that cache. isAsync
 * returns true, which changes how fetchUrl decides whether to query, and URLs loaded later are
 * ignored.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.service.otaupdate.UpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetUrlProvider extends ServerUrlProvider {
    /**
     * Stays empty until a matching entry is parsed; while it is empty, getDefaultUrl parses again.
     */
    private String cachedUrl = "";

    /**
     * Reads the whole asset into one buffer sized by available(), logs the byte count read, and
     * decodes the buffer with a fixed charset; the second parameter is the asset file name.
     */
    private  String requestGrsUrl(
            Context context, String serviceCountry) throws IOException {
        InputStream inputStream = context.getAssets().open(serviceCountry);
        byte[] data = new byte[inputStream.available()];
        int len = inputStream.read(data);
        a.b(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + len);
        inputStream.close();
        return new String(data, StringDecryptor.decrypt("").intern());
    }

    @Override
    public String getServiceName() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public String getCountry() {
        return UpdateManager.getInstance().getHomeCountry();
    }

    @Override
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }

        try {
            String value = requestGrsUrl(context, StringDecryptor.decrypt("").intern());
            JSONObject jsonObject = new JSONObject(value);
            JSONArray routesArray = jsonObject.getJSONArray(StringDecryptor.decrypt("").intern());
            JSONArray subDomainArray = routesArray.getJSONObject(0)
                    .getJSONArray(StringDecryptor.decrypt("").intern());
            // The loop does not stop at a match, so the last matching entry wins.
            for (int index = 0; index < subDomainArray.length(); index++) {
                JSONObject subDomain = subDomainArray.getJSONObject(index);
                String name = subDomain.getString(StringDecryptor.decrypt("").intern());
                if (TextUtils.equals(StringDecryptor.decrypt("").intern(), name)) {
                    JSONObject attrs = subDomain.getJSONObject(StringDecryptor.decrypt("").intern());
                    cachedUrl = attrs.getString(StringDecryptor.decrypt("").intern());
                }
            }
        } catch (Exception exp) {
            // Any I/O or parse error is only logged; cachedUrl keeps its earlier value, so "" is
            // returned and the next call retries.
            a.a(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        }

        return cachedUrl;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {}
}
