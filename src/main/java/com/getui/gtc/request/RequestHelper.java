/*
 * Sends configuration HTTP requests built with HttpRequest and run by RequestExecutor, returning
 * whatever the executor returns. fetchByPsUrl takes the URL from SdkInfo, or builds it from the
 * current server when none is set, and hands the options map to its callback. fetchByServer builds
 * its URL from the current server, confirms that server when the request completes, and on an
 * IOException switches to the next server and calls itself again. Listener callbacks are relayed
 * to the caller's listener after that server bookkeeping.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.id.ClientId;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.InternalLog;

import java.io.IOException;
import java.util.Map;

/**
 * 请求帮助类
 */
public final class RequestHelper {

    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }

    /**
     * An empty URL in the SdkInfo falls back to a URL formatted from the server chosen by
     * ServerManager.
     */
    public static Map<String, String> fetchByPsUrl(SdkInfo info, final ResultCallback callback) {

        String server = ServerManager.getServer(StringDecryptor._se_v1("").intern());

        HttpRequest.Builder builder = new HttpRequest.Builder();
        String url;
        if (TextUtils.isEmpty(info.getPsUrl())) {
            url = String.format(StringDecryptor._se_v1("").intern(), server); // 通过sever获取
        } else {
            url = info.getPsUrl();
        }

        HttpRequest request = builder.url(url)
                .moduleName(info.getModuleName())
                .cid(info.getCid())
                .version(info.getVersion())
                .appId(info.getAppid())
                .build()
                .listener(new RequestListener() {
                    @Override
                    public void onResponse(String response) {
                        InternalLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(response)));
                    }

                    @Override
                    public void onComplete(Map<String, String> result, Map<String, String> options) {
                        // The callback fires only when result is null and options is not; a
                        // non-null result is not passed on.
                        if (result == null) {
                            if (options == null) {
                                return;
                            }

                            if (callback != null) {
                                callback.onResult(options);
                            }
                        }
                    }

                    // Errors from this request are dropped without notifying the callback.
                    @Override
                    public void onError(Exception e) {
                    }
                }).prepare();

        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * The server is captured once, so the callbacks below confirm or switch the server that this
     * attempt actually used.
     */
    public static Map<String, String> fetchByServer(RequestListener listener) {

        String server = ServerManager.getServer(StringDecryptor._se_v1("").intern());

        HttpRequest request = new HttpRequest.Builder()
                .moduleName(StringDecryptor._se_v1("").intern())
                .url(String.format(StringDecryptor._se_v1("").intern(), server)) // 通过server获取
                .appId(ClientId.appId)
                .cid(ClientId.cid)
                .version(StringDecryptor._se_v1("").intern())
                .build()
                .listener(new RequestListener() {
                    @Override
                    public void onResponse(String resp) {

                        InternalLog.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(resp)));
                        if (listener != null) {
                            listener.onResponse(resp);
                        }
                    }

                    @Override
                    public void onComplete(Map<String, String> result, Map<String, String> options) {

                        // Confirming the server after completion tells ServerManager that this
                        // server answered.
                        ServerManager.confirmServer(StringDecryptor._se_v1("").intern(), server);
                        if (listener != null) {
                            listener.onComplete(result, options);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                        if (e instanceof IOException) {
                            String serverKey = StringDecryptor._se_v1("").intern();
                            // on network failure switch to the next server and retry
                            if (ServerManager.switchServer(serverKey, server)) {
                                InternalLog.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                                        .append(server)
                                        .append(StringDecryptor._se_v1("").intern())
                                        .append(ServerManager.getServer(serverKey)).toString());
                                // The same listener is passed on, so the caller sees the outcome
                                // of whichever attempt finishes last.
                                RequestHelper.fetchByServer(listener);
                                return;
                            }
                        }
                        // Non-network errors skip the retry and reach the listener directly.
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                }).prepare();

        return RequestExecutor.execute(GtcProvider.context(), request);

    }
}
