/*
 * Opens a connection for a URL and, only when it is HTTPS, configures it with GrsSslConfig's
 * socket factory and hostname verifier, 10-second connect and read timeouts and a user-agent
 * request property. It returns the connection without connecting it. A null or empty URL, or a
 * non-HTTPS connection, gives null instead.
 */
package com.huawei.hms.framework.network.grs.d.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class GrsConnector {
    public static HttpsURLConnection createHttpsConnection(String url, Context context, String userAgentArg) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A malformed URL or a failure to open the connection throws IOException to the caller
        // rather than returning null.
        URLConnection openConnection = new URL(url).openConnection();
        String tag = StringDecryptor._se_v1("").intern();
        // Only HTTPS connections are configured and returned
        if (openConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) openConnection;
            // An IllegalArgumentException while installing the TLS pieces is only logged, so the
            // connection is still returned with whatever was set before the failure.
            try {
                httpsURLConnection.setSSLSocketFactory(com.huawei.hms.framework.network.grs.d.b.GrsSslConfig.createSocketFactory(context));
                httpsURLConnection.setHostnameVerifier(com.huawei.hms.framework.network.grs.d.b.GrsSslConfig.createHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag, StringDecryptor._se_v1("").intern());
            }
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);
            String userAgent = UserAgentUtils.getUserAgent(context, StringDecryptor._se_v1("").intern(), userAgentArg);
            Logger.d(tag, StringDecryptor._se_v1("").intern() + userAgent);
            httpsURLConnection.setRequestProperty(StringDecryptor._se_v1("").intern(), userAgent);
            return httpsURLConnection;
        }
        Logger.w(tag, StringDecryptor._se_v1("").intern());
        return null;
    }
}
