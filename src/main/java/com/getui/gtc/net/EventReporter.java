package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.id.ClientId;
import com.getui.gtc.util.log.InternalLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class EventReporter {

    /**
     * 上报数据
     */
    public static void reportEvent(String eventData, int type) throws Exception {
        final String logTag = StringDecryptor._se_v1("").intern();
        while (true) {
            final String serverTag = StringDecryptor._se_v1("").intern();
            final String reportServer = ServerManager.getServer(serverTag);
            try {
                Request request = new Request.Builder()
                        .url(String.format(StringDecryptor._se_v1("").intern(), reportServer))
                        .method(StringDecryptor._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecryptor._se_v1("").intern()),
                                new JSONObject()
                                        .put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern())
                                        .put(StringDecryptor._se_v1("").intern(), String.valueOf(type))
                                        .put(StringDecryptor._se_v1("").intern(), ClientId.cid)
                                        .put(StringDecryptor._se_v1("").intern(), new String(IOUtils.encode(eventData.getBytes(), 0), StringDecryptor._se_v1("").intern()))
                                        .toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(ClientId.appKey, ClientId.appId))
                        .tag(StringDecryptor._se_v1("").intern() + type + StringDecryptor._se_v1("").intern()).build();
                InternalLog.log(logTag + type + StringDecryptor._se_v1("").intern() + eventData);
                com.getui.gtc.net.HttpClientHolder.client.newCall(request).execute();
                ServerManager.confirmServer(serverTag, reportServer);
                break;
            } catch (Exception e) {
                InternalLog.warn(logTag + type + StringDecryptor._se_v1("").intern() + e.getMessage());
                if (e instanceof IOException && ServerManager.switchServer(serverTag, reportServer)) {
                    InternalLog.warn(logTag + type + StringDecryptor._se_v1("").intern() + reportServer + StringDecryptor._se_v1("").intern() + ServerManager.getServer(serverTag));
                    continue;
                }
                throw e;
            }
        }
    }
}
