package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.id.ClientId;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.util.log.InternalLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 从服务器拉取配置
 */
public final class ConfigFetcher {

    public static String fetchConfig(String configId) throws Exception {
        final String paramProtocolKey = StringDecryptor._se_v1("").intern();
        while (true) {
            final String serverTag = StringDecryptor._se_v1("").intern();
            final String fallbackServer = ServerManager.getServer(serverTag);
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                JSONObject bodyJson = new JSONObject();
                requestJson.put(paramProtocolKey, bodyJson);
                if (!TextUtils.isEmpty(configId)) {
                    bodyJson.put(StringDecryptor._se_v1("").intern(), configId);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String valLogCode = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(valLogCode)) {
                    bodyJson.put(StringDecryptor._se_v1("").intern(), valLogCode);
                }
                bodyJson.put(StringDecryptor._se_v1("").intern(), ClientId.appPackage);
                bodyJson.put(StringDecryptor._se_v1("").intern(), GtcProvider.context().getPackageName());
                bodyJson.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                DimConfigLoader.InstanceHolder.getInstance();
                String valCoreSDKVer = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(valCoreSDKVer)) {
                    bodyJson.put(StringDecryptor._se_v1("").intern(), valCoreSDKVer);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String valCoreVerCode = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(valCoreVerCode)) {
                    bodyJson.put(StringDecryptor._se_v1("").intern(), valCoreVerCode);
                }
                String jsonData = requestJson.toString();
                Request request = new Request.Builder().url(String.format(StringDecryptor._se_v1("").intern(), fallbackServer)).method(StringDecryptor._se_v1("").intern()).body(RequestBody.create(MediaType.parse(StringDecryptor._se_v1("").intern()), jsonData)).cryptInterceptor(new PtRASCryptoInterceptor(ClientId.appKey, ClientId.appId)).tag(StringDecryptor._se_v1("").intern()).build();
                Response response = com.getui.gtc.net.HttpClientHolder.client.newCall(request).execute();
                JSONObject jsonResult = new JSONObject(response.body().string());
                int statusCode = jsonResult.getInt(StringDecryptor._se_v1("").intern());
                String statusMsg = jsonResult.getString(StringDecryptor._se_v1("").intern());
                if (0 != statusCode) {
                    throw new Exception(statusMsg);
                }
                return jsonResult.getJSONObject(paramProtocolKey).getString(StringDecryptor._se_v1("").intern());
            } catch (Exception e) {
                if (e instanceof IOException && ServerManager.switchServer(serverTag, fallbackServer)) {
                    InternalLog.info(StringDecryptor._se_v1("").intern() + fallbackServer + StringDecryptor._se_v1("").intern() + ServerManager.getServer(serverTag));
                    continue;
                }
                throw e;
            }
        }
    }

    public static void fetchConfigAsync(final String configId, final ResultCallback resultCallback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String fetchedConfig = ConfigFetcher.fetchConfig(configId);
                    if (null != resultCallback) {
                        resultCallback.onResult(fetchedConfig);
                    }
                } catch (Throwable e) {
                    InternalLog.info(StringDecryptor._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    public interface ResultCallback {
        void onResult(String configValue);
    }
}
