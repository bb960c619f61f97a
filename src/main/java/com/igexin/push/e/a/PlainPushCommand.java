/*
 * Runs the request held in an HttpTask as a background Task. execute sends a GET when the record
 * has no body and a POST otherwise, and makes up to three attempts until one returns a response
 * body. get and post share the connection field: each opens it, reads a status-200 body through
 * readResponse, wraps that body with toResult and then releases the connection through
 * closeConnection. A body that arrives goes to the record's onSuccess, and after the third empty
 * attempt the record's onFailure is called.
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

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlainPushCommand extends Task {

    /** Value returned by {@link #getState()}. */
    public static final int TYPE = -2147483638;
    /**
     * Bounds the loop in execute; onFailure fires on the attempt where retry is 2, which is the
     * last attempt while this stays 3.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Used as both the connect and the read timeout in milliseconds, so one attempt can wait about
     * 20 s to connect and up to 20 s for each read.
     */
    private static final int TIMEOUT_MS = 20000;
    private static final String EMPTY = "";
    /**
     * Request source: execute reads its url and body, and deliver and execute report back through
     * its onSuccess and onFailure.
     */
    public HttpTask record;
    /**
     * Connection of the attempt in progress, held in a field so cleanup can disconnect it from
     * outside execute; closeConnection sets it back to null.
     */
    private HttpURLConnection connection;

    public PlainPushCommand(HttpTask update) {
        super(0);
        this.record = update;
    }


    /**
     * Any throwable, such as a malformed URL or a timeout, becomes a Result with no data, so
     * execute counts it as a failed attempt and tries again instead of stopping.
     */
    private Result get(String url) {
        Result result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
            connection.setDoInput(true);
            byte[] response = readResponse(connection);
            if (response == null) {
                result = new Result(false, null);
            } else {
                result = toResult(response);
            }
            // Disconnecting on both the success and the failure path keeps the field from carrying
            // a used connection into the next retry.
            closeConnection();
        } catch (Throwable throwable) {
            closeConnection();
            result = new Result(false, null);
        }
        return result;
    }

    /**
     * A null body sends nothing and yields an invalid Result with no data. Otherwise the body is
     * passed through SettingsReader.encode, and the encoded bytes and their length are what is
     * written.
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
            if (body == null) {
                result = new Result(true, null);
                IOUtils.close((Closeable) null);
                closeConnection();
            } else {
                body = SettingsReader.encode(body);
                // The connection is opened explicitly before the output stream is taken, and the
                // stream is flushed before readResponse waits for the status.
                connection.connect();
                dos = new DataOutputStream(connection.getOutputStream());
                dos.write(body, 0, body.length);
                dos.flush();
                byte[] response = readResponse(connection);
                if (response == null) {
                    result = new Result(false, null);
                } else {
                    result = toResult(response);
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
     * Exceptions from onSuccess are swallowed, so a failing callback does not escape execute; the
     * retry loop breaks after deliver either way.
     */
    private void deliver(byte[] data) {
        try {
            record.onSuccess(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the whole body only for status 200, copied in 1024-byte chunks. Any other status, or
     * any exception, gives null. For other statuses the error stream is only fetched and closed in
     * finally, never read.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream is = null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int code = connection.getResponseCode();
            if (code == 200) {
                is = connection.getInputStream();
                byte[] buf = new byte[1024];
                int size;
                while ((size = is.read(buf)) != -1) {
                    bao.write(buf, 0, size);
                }
                return bao.toByteArray();
            } else {
                is = connection.getErrorStream();
            }
        } catch (Exception ignored) {
        } finally {
            IOUtils.close(is);
        }
        return null;
    }

    /**
     * Wraps the bytes unchanged as a non-invalid Result.
     */
    private Result toResult(byte[] plain) {
        try {
            return new Result(false, plain);
        } catch (Throwable e) {
            LogHelper.log(StringDecryptor._se_v1(EMPTY).intern() + e.toString());
            return new Result(true, null);
        }
    }

    private HttpURLConnection openPost(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), StringDecryptor._se_v1(EMPTY).intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecryptor._se_v1(EMPTY).intern());
        connection.setDoInput(true);
        return connection;
    }

    /**
     * The field is cleared only when disconnect returns normally. With no connection it does
     * nothing, so the repeated calls from get, post and cleanup do not conflict.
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
     * True only when the record is cancelable and ServerConfig.verifyEnabled is set.
     */
    private boolean shouldVerify() {
        return record.cancelable && ServerConfig.verifyEnabled;
    }

    @Override
    public final void execute() {
        super.execute();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // With no record or no URL the method logs and returns without calling onSuccess or
        // onFailure.
        if (record == null || record.url == null) {
            closeConnection();
            LogHelper.log(StringDecryptor._se_v1(EMPTY).intern(), new Object[0]);
            return;
        }

        int retry = 0;
        while (retry < MAX_RETRIES) {
            Result result;
            if (record.body == null) {
                result = get(record.url);
            } else {
                result = post(record.url, record.body);
            }
            // Success here depends only on data being non-null, and the invalid flag is not
            // checked. If attempt 1 returns nothing and attempt 2 returns bytes, deliver runs once
            // and onFailure is never called.
            if (result.data != null) {
                deliver(result.data);
                break;
            }

            // onFailure is called once, after the third failed attempt; retry then becomes 3 and
            // the loop ends.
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
     * Outcome of one attempt: invalid marks a rejected result, and data is the response body or
     * null.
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
