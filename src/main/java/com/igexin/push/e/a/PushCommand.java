/*
 * Runs an HttpTask request with authenticated traffic. execute rejects bodies larger than
 * ServerConfig.uploadLimitKb kilobytes, gzips a non-empty body, then makes up to three GET or POST
 * attempts. Every request carries the headers from addHeaders: a key, an auth token, a timestamp
 * and a digest of the timestamp with the body. encryptPayload encrypts POST bodies with a key
 * derived from one request header. When shouldVerify holds, verifyResponse decrypts the reply and
 * checks its digest header. Only a Result that is not invalid and has data reaches onSuccess.
 */
package com.igexin.push.e.a;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.IOUtils;
import com.igexin.log.LogHelper;
import com.igexin.base.util.SettingsReader;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.net.http.HttpTask;
import com.igexin.alarm.task.Task;
import com.igexin.push.check.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PushCommand extends Task {

    /** Value returned by {@link #getState()}. */
    public static final int TYPE = -2147483638;
    private static final int MAX_RETRIES = 3;
    private static final int TIMEOUT_MS = 20000;
    private static final String EMPTY = "";
    /**
     * execute replaces record.body with its gzipped form, so the record itself is changed by
     * running this task.
     */
    public HttpTask record;
    private HttpURLConnection connection;

    public PushCommand(HttpTask update) {
        super(0);
        this.record = update;
    }

    /**
     * Headers are added with a null body, so the digest covers an empty array. A status-200 body
     * then goes through verifyResponse.
     */
    private Result get(String url) {
        Result result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
            connection.setDoInput(true);
            addHeaders(connection, null);
            byte[] response = readResponse(connection);
            if (response == null) {
                result = new Result(false, null);
            } else {
                result = verifyResponse(connection, response);
            }
            closeConnection();
        } catch (Throwable throwable) {
            closeConnection();
            result = new Result(false, null);
        }
        return result;
    }

    /**
     * addHeaders sees the body before encryption, so the digest covers the gzipped bytes, not the
     * encrypted bytes that are sent. If encryptPayload returns null, nothing is sent and the
     * invalid Result counts as a failed attempt in execute.
     */
    private Result post(String url, byte[] body) {
        DataOutputStream dos = null;
        Result result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), StringDecryptor._se_v1(EMPTY).intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            addHeaders(connection, body);
            body = encryptPayload(body, connection);
            if (body == null) {
                result = new Result(true, null);
                IOUtils.close((Closeable) null);
                closeConnection();
            } else {
                connection.connect();
                dos = new DataOutputStream(connection.getOutputStream());
                dos.write(body, 0, body.length);
                dos.flush();
                byte[] response = readResponse(connection);
                if (response == null) {
                    result = new Result(false, null);
                } else {
                    result = verifyResponse(connection, response);
                }
                IOUtils.close(dos);
                closeConnection();
            }
        } catch (Throwable ignored) {
            IOUtils.close(dos);
            closeConnection();
            result = new Result(false, null);
        }
        return result;
    }

    /**
     * A null connection is ignored and a null body is digested as an empty array. The millisecond
     * timestamp is sent both on its own and as input to encodeWithDigest, so the receiver can
     * recompute the digest from the headers and the body.
     */
    private static void addHeaders(HttpURLConnection connection, byte[] body) {
        if (connection == null) {
            return;
        }
        byte[] bodyBytes;
        if (body == null) {
            bodyBytes = new byte[0];
        } else {
            bodyBytes = body;
        }

        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), StringDecryptor._se_v1(EMPTY).intern());

        // The key bytes are turned into a String with the platform default charset.
        final String sKey = new String(SecurityHelper.getKeyBytes());
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), sKey);

        final String token = SecurityHelper.getAuthToken();
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), token);

        String timestampToken = String.valueOf(System.currentTimeMillis());
        String arrivalToken = SecurityHelper.encodeWithDigest(timestampToken, bodyBytes);
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), timestampToken);
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), arrivalToken);
    }

    private void deliver(byte[] data) {
        try {
            record.onSuccess(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * The input stream is requested before the status is read. For error statuses
     * HttpURLConnection throws from getInputStream, and the catch turns that into null. A
     * status-200 body is copied in 1024-byte chunks.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream is = null;
        try {
            is = connection.getInputStream();
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int code;
            if ((code = connection.getResponseCode()) == 200) {
                byte[] buf = new byte[1024];
                int size;
                while ((size = is.read(buf)) != -1) {
                    bao.write(buf, 0, size);
                }
                return bao.toByteArray();
            }
        } catch (Exception ignored) {
        } finally {
            IOUtils.close(is);
        }

        return null;
    }

    /**
     * Derives a key from the value of a request header set by addHeaders and encrypts the body
     * with it. A missing header, a null value or any throwable returns null.
     */
    private static byte[] encryptPayload(byte[] body, HttpURLConnection connection) {
        String iKeyName = StringDecryptor._se_v1(EMPTY).intern();
        try {
            // This has to run before connect, because HttpURLConnection does not allow request
            // properties to be read once it is connected; post calls it before connecting.
            if (connection.getRequestProperties().containsKey(iKeyName)) {
                String iKey = connection.getRequestProperty(iKeyName);
                if (iKey != null) {
                    byte[] iSKey = SecurityHelper.deriveKey(iKey.getBytes());
                    return SecurityHelper.encryptWithKey(body, iSKey);
                }
            }
        } catch (Throwable e) {
            LogHelper.log(StringDecryptor._se_v1(EMPTY).intern() + e.toString());
        }
        return null;
    }

    /**
     * When shouldVerify is false the body is returned unchanged as valid. Otherwise the content
     * type must equal an expected value and headers k and s must both be present. The body is
     * decrypted with a key derived from k, and the digest of k with the decrypted bytes must equal
     * s. Any other case, including a throwable, yields an invalid Result with no data.
     */
    private Result verifyResponse(HttpURLConnection connection, byte[] plain) {
        try {
            if (shouldVerify()) {
                final String contentType = connection.getHeaderField(StringDecryptor._se_v1(EMPTY).intern());

                if (contentType != null && contentType.equals(StringDecryptor._se_v1(EMPTY).intern())) {
                    final String k = connection.getHeaderField(StringDecryptor._se_v1(EMPTY).intern());
                    if (k == null) {
                        LogHelper.log(StringDecryptor._se_v1(EMPTY).intern());
                        return new Result(true, null);
                    }

                    final String s = connection.getHeaderField(StringDecryptor._se_v1(EMPTY).intern());
                    if (s == null) {
                        LogHelper.log(StringDecryptor._se_v1(EMPTY).intern());
                        return new Result(true, null);
                    }

                    plain = SecurityHelper.decryptWithKey(plain, SecurityHelper.deriveKey(k.getBytes()));
                    // The digest is computed over the decrypted bytes, so s must match the
                    // plaintext, not the bytes received.
                    final String ts = SecurityHelper.encodeWithDigest(k, plain);
                    if (ts != null && ts.equals(s)) {
                        return new Result(false, plain);
                    }

                    LogHelper.log(StringDecryptor._se_v1(EMPTY).intern());
                    return new Result(true, null);
                }

                // String.valueOf logs an absent header as "null" and avoids a
                // NullPointerException.
                LogHelper.log(StringDecryptor._se_v1(EMPTY).intern().concat(String.valueOf(contentType)));
                return new Result(true, null);
            }
        } catch (Throwable e) {
            LogHelper.log(StringDecryptor._se_v1(EMPTY).intern() + e.toString());
            return new Result(true, null);
        }
        return new Result(false, plain);
    }

    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
        connection.setDoInput(true);
        addHeaders(connection, null);
        return connection;
    }

    private HttpURLConnection openPost(String url, byte[] body) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), StringDecryptor._se_v1(EMPTY).intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        addHeaders(connection, body);
        return connection;
    }

    /**
     * The field is cleared only after a normal disconnect; with no connection it does nothing.
     */
    private void closeConnection() {
        HttpURLConnection current = connection;
        if (current != null) {
            try {
                current.disconnect();
                connection = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Verification applies only when the record is cancelable and ServerConfig.verifyEnabled is
     * set.
     */
    private boolean shouldVerify() {
        return record.cancelable && ServerConfig.verifyEnabled;
    }

    @Override
    public final void execute() {
        super.execute();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The limit is checked before gzip, so it applies to the uncompressed size. With
        // uploadLimitKb 64, a 65537-byte body exceeds 65536 and is rejected with a log and no
        // callback.
        if (record == null || record.url == null
                || (record.body != null && record.body.length > ServerConfig.uploadLimitKb * 1024)) {
            closeConnection();
            LogHelper.log(StringDecryptor._se_v1(EMPTY).intern(), new Object[0]);
            return;
        }

        // An empty, non-null body is not compressed but still takes the POST path. Compression
        // happens once before the loop, so every retry sends the same bytes.
        if (record.body != null && record.body.length > 0) {
            record.body = IOUtils.gzip(record.body);
        }

        int retry = 0;
        while (retry < MAX_RETRIES) {
            Result result;
            if (record.body == null) {
                result = get(record.url);
            } else {
                result = post(record.url, record.body);
            }
            // A response counts only when it is not invalid and has data, so a failed verification
            // triggers another attempt.
            if (!result.invalid && result.data != null) {
                deliver(result.data);
                break;
            }

            // onFailure is called once, after the third failed attempt, just before the loop ends.
            if (retry == 2) {
                record.onFailure(new Exception(StringDecryptor._se_v1(EMPTY).intern()));
            }
            retry++;
        }
    }

    @Override
    public final int getState() {
        return TYPE;
    }

    @Override
    public final void cleanup() {
        // Disconnects any connection an attempt still holds.
        closeConnection();
    }

    @Override
    public final void release() {

    }

    /**
     * Outcome of one attempt: invalid marks a response that was rejected or never sent, and data
     * holds the accepted, possibly decrypted body.
     */
    public final class Result {
        public boolean invalid;
        public byte[] data;

        public Result(boolean invalid, byte[] data) {
            this.invalid = invalid;
            this.data = data;
        }
    }

}
