package com.igexin.push.e.a;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.g;
import com.igexin.log.a_2;
import com.igexin.alarm.task.f;
import com.igexin.push.check.h;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PushCommand extends f {

    /** Value returned by {@link #c()}. */
    public static final int TYPE = -2147483638;
    private static final int MAX_RETRIES = 3;
    private static final int TIMEOUT_MS = 20000;
    private static final String EMPTY = "";
    public b record;
    private HttpURLConnection connection;

    public PushCommand(b update) {
        super(0);
        this.record = update;
    }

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
                g.a((Closeable) null);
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
                g.a(dos);
                closeConnection();
            }
        } catch (Throwable ignored) {
            g.a(dos);
            closeConnection();
            result = new Result(false, null);
        }
        return result;
    }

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

        final String sKey = new String(h.c());
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), sKey);

        final String token = h.f();
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), token);

        String timestampToken = String.valueOf(System.currentTimeMillis());
        String arrivalToken = h.a(timestampToken, bodyBytes);
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), timestampToken);
        connection.addRequestProperty(StringDecryptor._se_v1(EMPTY).intern(), arrivalToken);
    }

    private void deliver(byte[] data) {
        try {
            record.a(data);
        } catch (Exception ignored) {
        }
    }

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
            g.a(is);
        }

        return null;
    }

    private static byte[] encryptPayload(byte[] body, HttpURLConnection connection) {
        String iKeyName = StringDecryptor._se_v1(EMPTY).intern();
        try {
            if (connection.getRequestProperties().containsKey(iKeyName)) {
                String iKey = connection.getRequestProperty(iKeyName);
                if (iKey != null) {
                    byte[] iSKey = h.c(iKey.getBytes());
                    return h.a(body, iSKey);
                }
            }
        } catch (Throwable e) {
            a_2.a(StringDecryptor._se_v1(EMPTY).intern() + e.toString());
        }
        return null;
    }

    private Result verifyResponse(HttpURLConnection connection, byte[] plain) {
        try {
            if (shouldVerify()) {
                final String contentType = connection.getHeaderField(StringDecryptor._se_v1(EMPTY).intern());

                if (contentType != null && contentType.equals(StringDecryptor._se_v1(EMPTY).intern())) {
                    final String k = connection.getHeaderField(StringDecryptor._se_v1(EMPTY).intern());
                    if (k == null) {
                        a_2.a(StringDecryptor._se_v1(EMPTY).intern());
                        return new Result(true, null);
                    }

                    final String s = connection.getHeaderField(StringDecryptor._se_v1(EMPTY).intern());
                    if (s == null) {
                        a_2.a(StringDecryptor._se_v1(EMPTY).intern());
                        return new Result(true, null);
                    }

                    plain = h.b(plain, h.c(k.getBytes()));
                    final String ts = h.a(k, plain);
                    if (ts != null && ts.equals(s)) {
                        return new Result(false, plain);
                    }

                    a_2.a(StringDecryptor._se_v1(EMPTY).intern());
                    return new Result(true, null);
                }

                a_2.a(StringDecryptor._se_v1(EMPTY).intern().concat(String.valueOf(contentType)));
                return new Result(true, null);
            }
        } catch (Throwable e) {
            a_2.a(StringDecryptor._se_v1(EMPTY).intern() + e.toString());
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

    private boolean shouldVerify() {
        return record.k_2 && com.igexin.push.f.a.a();
    }

    @Override
    public final void b_() {
        super.b_();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (record == null || record.e_3 == null
                || (record.f_3 != null && record.f_3.length > com.igexin.push.config.d.E * 1024)) {
            closeConnection();
            a_2.a(StringDecryptor._se_v1(EMPTY).intern(), new Object[0]);
            return;
        }

        if (record.f_3 != null && record.f_3.length > 0) {
            record.f_3 = g.a(record.f_3);
        }

        int retry = 0;
        while (retry < MAX_RETRIES) {
            Result result;
            if (record.f_3 == null) {
                result = get(record.e_3);
            } else {
                result = post(record.e_3, record.f_3);
            }
            if (!result.invalid && result.data != null) {
                deliver(result.data);
                break;
            }

            if (retry == 2) {
                record.a(new Exception(StringDecryptor._se_v1(EMPTY).intern()));
            }
            retry++;
        }
    }

    @Override
    public final int c() {
        return TYPE;
    }

    @Override
    public final void e() {
        closeConnection();
    }

    @Override
    public final void f() {

    }

    public final class Result {
        public boolean invalid;
        public byte[] data;

        public Result(boolean invalid, byte[] data) {
            this.invalid = invalid;
            this.data = data;
        }
    }

}
