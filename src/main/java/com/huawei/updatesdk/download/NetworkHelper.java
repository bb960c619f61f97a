/*
 * Provides a lazily created shared instance, a cache directory under the app's storage path, and
 * preconfigured HTTPS connections for downloads. getCachePath needs no instance, while
 * openConnection is called on the singleton and leaves the actual connect to the caller.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.b.HttpClient;
import com.huawei.updatesdk.support.app.context.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class NetworkHelper {
    private static volatile NetworkHelper instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized NetworkHelper getInstance() {
        if (null == instance) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    /**
     * Appends a fixed suffix to the storage path and creates that directory if needed; returns ""
     * when the storage path is empty or the directory can neither be found nor created.
     */
    public static String getCachePath() {
        String cacheDirPath = ContextHolder.getInstance().getStoragePath();
        if (!TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath += StringDecryptor.decrypt("").intern();
            File cacheDir = new File(cacheDirPath);
            // exists() is checked first because mkdirs() returns false for a directory that is
            // already there.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                return cacheDirPath;
            }
        }
        return "";
    }

    public HttpsURLConnection openConnection(String urlStr) throws IOException,
            IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        HttpsURLConnection conn = HttpClient.createSslConnection(urlStr, ContextHolder.getInstance().getContext());
        // Waits up to 7 s to connect and 10 s per read; caching is off and redirects are followed.
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

}
