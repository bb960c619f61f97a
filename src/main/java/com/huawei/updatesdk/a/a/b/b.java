package com.huawei.updatesdk.a.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.codec.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.TrustedSslSocketFactory;

public class b {
    private HttpURLConnection a_4 = null;

    public static class a {
        private String a;
        private int b;

        public static int a(a result, int code) {
            result.b = code;
            return code;
        }

        public static String a(a result, String data) {
            result.a = data;
            return data;
        }

        public String b() {
            return this.a;
        }

        public int a() {
            return this.b;
        }
    }

    public static HttpsURLConnection a(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(TrustedSslSocketFactory.create(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    // Gzip-compresses the request body; failures are logged and the bytes written so far are returned
    private byte[] a(byte[] bytes) {
        String message = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, bytes.length));
            dataOutputStream.write(bytes, 0, bytes.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            com.huawei.updatesdk.a.a.a.a(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    com.huawei.updatesdk.a.a.a.a(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public a a(String url, String body, String charsetName, String propertyValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        a httpResult = new a();
        DataOutputStream dataOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            HttpURLConnection sslConnection = a(url, context);
            this.a_4 = sslConnection;
            sslConnection.setDoInput(true);
            this.a_4.setDoOutput(true);
            this.a_4.setUseCaches(false);
            this.a_4.setConnectTimeout(5000);
            this.a_4.setReadTimeout(10000);
            this.a_4.setRequestMethod(StringDecryptor._se_v1("").intern());
            this.a_4.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.a_4.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.a_4.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.a_4.setRequestProperty(StringDecryptor._se_v1("").intern(), propertyValue);
            dataOutputStream = new DataOutputStream(this.a_4.getOutputStream());
            dataOutputStream.write(a(body.getBytes(charsetName)));
            dataOutputStream.flush();
            int responseCode = this.a_4.getResponseCode();
            a.a(httpResult, responseCode);
            if (responseCode == 200) {
                bufferedInputStream = new BufferedInputStream(this.a_4.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.a_4.getErrorStream());
            }
            com.huawei.updatesdk.codec.ByteArrayBuilder byteArrayBuilder = new com.huawei.updatesdk.codec.ByteArrayBuilder();
            byte[] buffer = com.huawei.updatesdk.a.a.b.a.b().a();
            for (int read = bufferedInputStream.read(buffer); read != -1; read = bufferedInputStream.read(buffer)) {
                byteArrayBuilder.append(buffer, read);
            }
            com.huawei.updatesdk.a.a.b.a.b().a(buffer);
            a.a(httpResult, byteArrayBuilder.toText());
            return httpResult;
        } finally {
            HttpURLConnection httpURLConnection = this.a_4;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            FileUtil.closeQuietly(dataOutputStream);
            FileUtil.closeQuietly(bufferedInputStream);
        }
    }

    public void a() {
        HttpURLConnection httpURLConnection = this.a_4;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
