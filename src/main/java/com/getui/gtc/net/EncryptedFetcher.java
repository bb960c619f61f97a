package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.util.log.InternalLog;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedFetcher {

    private static int retryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static int resetRetryCount() {
        retryCount = 0;
        return retryCount;
    }

    public static void fetchEncrypted(final String url, final String remoteKey, final DecryptCallback callback) {
        Request request = new Request.Builder().url(url).method(StringDecryptor._se_v1("").intern()).tag(StringDecryptor._se_v1("").intern()).build();
        com.getui.gtc.net.HttpClientHolder.client.newCall(request).enqueue(new Call.Callback() {
            @Override
            public final void onFailure(Call call, Exception e) {
                InternalLog.warn(StringDecryptor._se_v1("").intern() + call.request().url());
                InternalLog.logError(e);
                if (retryCount < 3) {
                    incrementRetryCount();
                    try {
                        Thread.sleep(5000 * retryCount);
                    } catch (InterruptedException ex) {
                    }
                    fetchEncrypted(url, remoteKey, callback);
                }
            }

            @Override
            public final void onResponse(Call call, Response response) {
                EncryptedFetcher.resetRetryCount();
                byte[] returnedReqBody = response.getBody();
                try {
                    byte[] extraBytes = Base64.decode(remoteKey, Base64.NO_WRAP);
                    SecretKey key = CryptTools.wrapperKey(StringDecryptor._se_v1("").intern(), extraBytes);
                    IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(StringDecryptor._se_v1("").intern(), extraBytes));
                    String decryptedString = new String(CryptTools.decrypt(StringDecryptor._se_v1("").intern(), key, iv, returnedReqBody));
                    InternalLog.log(StringDecryptor._se_v1("").intern() + call.request().url() + StringDecryptor._se_v1("").intern() + decryptedString);
                    if (null != callback)
                        callback.onResult(decryptedString);
                } catch (Throwable e) {
                    InternalLog.logError(e);
                }
            }
        });

    }

    /**
     * 解密结果回调
     */
    public interface DecryptCallback {
        void onResult(String decryptedContent);
    }
}
