/*
 * Sends one HTTPS request and reads the answer. request opens a connection through
 * createSslConnection, writes the gzip-compressed body, and reads the response body, from the
 * normal stream on 200 and from the error stream otherwise, into an HttpResult with the status
 * code. The connection is kept in a field so that disconnect can close it. Reads use a buffer from
 * BufferPool.
 */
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

public class HttpClient {
    private HttpURLConnection connection = null;

    /**
     * Result of request: the response code and the response body as text. The static setters
     * return the value they set.
     */
    public static class HttpResult {
        private String data;
        private int responseCode;

        public static int setResponseCode(HttpResult result, int code) {
            result.responseCode = code;
            return code;
        }

        public static String setData(HttpResult result, String data) {
            result.data = data;
            return data;
        }

        public String getData() {
            return this.data;
        }

        public int getResponseCode() {
            return this.responseCode;
        }
    }

    public static HttpsURLConnection createSslConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        // The socket factory comes from TrustedSslSocketFactory for the given context, and the
        // host name must pass Apache's strict hostname verifier.
        httpsURLConnection.setSSLSocketFactory(TrustedSslSocketFactory.create(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    // Gzip-compresses the request body; failures are logged and the bytes written so far are returned
    private byte[] gzip(byte[] bytes) {
        String message = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The deflater's buffer is sized to the input length.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, bytes.length));
            dataOutputStream.write(bytes, 0, bytes.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            com.huawei.updatesdk.a.a.a.a(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, so the byte array
                    // is taken only after this finally block, when the output is a complete gzip
                    // stream.
                    dataOutputStream.close();
                } catch (IOException e) {
                    com.huawei.updatesdk.a.a.a.a(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public HttpResult request(String url, String body, String charsetName, String propertyValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpResult httpResult = new HttpResult();
        DataOutputStream dataOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            // The connection is stored before any setup, so the finally block and disconnect can
            // reach it even if a later step throws.
            HttpURLConnection sslConnection = createSslConnection(url, context);
            this.connection = sslConnection;
            sslConnection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Timeouts are in milliseconds: 5 s to connect and 10 s for each read.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            // The fourth header takes the caller's propertyValue; the method and the other three
            // headers are fixed values.
            this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), propertyValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // The body is encoded with charsetName first; an unknown charset throws
            // UnsupportedEncodingException, an IOException that leaves request through the finally
            // block.
            dataOutputStream.write(gzip(body.getBytes(charsetName)));
            dataOutputStream.flush();
            int responseCode = this.connection.getResponseCode();
            HttpResult.setResponseCode(httpResult, responseCode);
            // Only exactly 200 counts as success; any other code is read from the error stream,
            // and the code is still recorded in the result.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            com.huawei.updatesdk.codec.ByteArrayBuilder byteArrayBuilder = new com.huawei.updatesdk.codec.ByteArrayBuilder();
            byte[] buffer = com.huawei.updatesdk.a.a.b.BufferPool.getInstance().obtain();
            // read returns -1 at the end of the stream, and each pass appends only the bytes read,
            // so a short last read of 100 bytes adds 100 bytes, not 65536.
            for (int read = bufferedInputStream.read(buffer); read != -1; read = bufferedInputStream.read(buffer)) {
                byteArrayBuilder.append(buffer, read);
            }
            // The buffer goes back to the pool only when the loop ends normally.
            com.huawei.updatesdk.a.a.b.BufferPool.getInstance().recycle(buffer);
            HttpResult.setData(httpResult, byteArrayBuilder.toText());
            return httpResult;
        } finally {
            // The connection is disconnected before the streams are closed; closeQuietly logs
            // rather than throws any close failure, so one failing stream does not stop the other
            // from being closed.
            HttpURLConnection httpURLConnection = this.connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            FileUtil.closeQuietly(dataOutputStream);
            FileUtil.closeQuietly(bufferedInputStream);
        }
    }

    public void disconnect() {
        // Closes whatever connection the last request left in the field; before the first request
        // this does nothing.
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
