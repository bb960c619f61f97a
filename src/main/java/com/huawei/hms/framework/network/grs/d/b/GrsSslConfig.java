/*
 * Supplies the TLS pieces that GrsConnector installs: a new ServerHostnameVerifier, and a
 * TrustedSslSocketFactory backed by a CompositeTrustManager that is built from an asset stream.
 */
package com.huawei.hms.framework.network.grs.d.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CompositeTrustManager;
import unnamed.ServerHostnameVerifier;
import unnamed.TrustedSslSocketFactory;

public class GrsSslConfig {
    public static HostnameVerifier createHostnameVerifier() {
        return new ServerHostnameVerifier();
    }

    // Builds the socket factory from a trust store bundled in the assets
    public static SSLSocketFactory createSocketFactory(Context context) {
        try {
            return new TrustedSslSocketFactory(new CompositeTrustManager(context.getAssets().open(StringDecryptor._se_v1("").intern()), ""));
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            // Any I/O, key-management or algorithm failure becomes an AssertionError. Because that
            // is an Error, GrsConnector's catch of IllegalArgumentException does not stop it.
            throw new AssertionError(e);
        }
    }
}
