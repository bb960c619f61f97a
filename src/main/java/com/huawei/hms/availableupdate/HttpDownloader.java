/*
 * Downloads a URL over HTTPS into an OutputStream, optionally requesting a byte range, and returns
 * the HTTP status. download opens the connection through openConnection_R, which installs
 * SecureSslSocketFactory, 30 s timeouts and redirect following. It only accepts
 * HttpsURLConnection; any other connection type leaves connection null, and download then returns
 * -1. The body is copied in 4096-byte chunks, and the volatile state field lets cancel, called
 * from another thread, stop the copy with a CancelledException. close must be called afterwards to
 * disconnect, since download only closes the input stream.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.IoUtils2;

import unnamed.SecureSslSocketFactory;

/**
 * Implement the class that downloads a file from the specified url by http method.
 *
 */
public class HttpDownloader implements DownloadSource {

    /**
     * Value in milliseconds, used for both the connect and the read timeout.
     */
    private static final int REQUEST_TIMEOUT = 30000;

    /**
     * Size of both the BufferedInputStream buffer and the copy buffer.
     */
    private static final int MAXBUFFER = 4096;

    /**
     * Replaced on each openConnection_R call, and set to null when the URL did not yield an HTTPS
     * connection.
     */
    public HttpsURLConnection connection;

    // -1: closed, 0: connection opened, 1: cancelled
    public volatile int state = -1;

    /**
     * Download the content of the url into the output stream.
     *
     * @param httpUrl http download url
     * @param out binary data stream
     * @param range range bytes
     * @param lenRange range length
     * @return the HTTP response code, or -1 if no connection could be opened
     * @throws IOException IOException
     * @throws CancelledException cancelled
     */
    @Override
    public int download(String httpUrl, OutputStream out, int range, int lenRange, Context context)
            throws IOException, CancelledException {
        int responseCode;
        InputStream input = null;
        try {
            openConnection_R(httpUrl, context);
            if (this.connection == null) {
                HMSLog.i(StringDecryptor._se_v1("").intern(),
                    StringDecryptor
                        ._se_v1("")
                        .intern());
                IoUtils2.closeQuietly(input);
                return -1;
            }
            this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            // A positive range adds a header built from fixed strings, range and lenRange. Zero or
            // a negative value requests the whole resource.
            if (range > 0) {
                this.connection.addRequestProperty(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + range
                        + StringDecryptor._se_v1("").intern() + lenRange);
            }
            responseCode = this.connection.getResponseCode();
            // The body is read only for 206 with a range or 200 without one. Any other code, for
            // example 200 when a range was requested, is returned with nothing written to out.
            if ((range > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL)
                || (range <= 0 && responseCode == HttpURLConnection.HTTP_OK)) {
                input = this.connection.getInputStream();
                BufferedInputStream fileBufferedReader = new BufferedInputStream(input, MAXBUFFER);
                copyStream(fileBufferedReader, out);
                out.flush();
            }
        } finally {
            IoUtils2.closeQuietly(input);
        }
        return responseCode;
    }

    @Override
    public void cancel() {
        // Only sets the flag; copyStream notices it after its next chunk has been written.
        this.state = 1;
    }

    public final void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException, CancelledException {
        int readSize;
        byte[] buffer = new byte[MAXBUFFER];
        // The flag is checked after each write, so a cancel lets the current chunk finish. A
        // stream that reaches its end returns normally even when a cancel was requested.
        do {
            readSize = inputStream.read(buffer);
            if (-1 == readSize) {
                return;
            }
            outputStream.write(buffer, 0, readSize);
        } while (this.state != 1);
        throw new CancelledException(
            StringDecryptor._se_v1("").intern());
    }

    public final void openConnection_R(String httpUrl, Context context) throws IOException {
        // An already open connection is only logged; processing continues and the field is
        // overwritten.
        if (this.state == 0) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("")
                    .intern());
        }
        URL url = new URL(httpUrl);
        URLConnection connection = url.openConnection();
        if (connection == null) {
            HMSLog.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor
                    ._se_v1("")
                    .intern());
            return;
        }
        if (connection instanceof HttpsURLConnection) {
            this.connection = (HttpsURLConnection) connection;
            try {
                SecureSslSocketFactory sslSocketFactory = SecureSslSocketFactory.getInstance(context);
                // When no factory is returned, the connection keeps its default socket factory.
                if (sslSocketFactory != null) {
                    this.connection.setSSLSocketFactory(sslSocketFactory);
                }
            } catch (
                KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
                HMSLog.e(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern()
                        + e.getMessage());
                // Every setup failure reaches the caller as one IOException, and the original
                // message appears only in the log.
                throw new IOException(
                    StringDecryptor._se_v1("").intern());
            }
            this.connection.setConnectTimeout(REQUEST_TIMEOUT);
            this.connection.setReadTimeout(REQUEST_TIMEOUT);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            // Marks the connection as open; download then sets the method and headers and reads
            // the response.
            this.state = 0;
        } else {
            HMSLog.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
            this.connection = null;
        }
    }

    @Override
    public void close() {
        // Resetting to -1 also clears an earlier cancel, so the same object can run another
        // download.
        this.state = -1;
        if (null != this.connection) {
            this.connection.disconnect();
        }
    }
}
