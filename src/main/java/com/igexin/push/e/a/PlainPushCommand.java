package com.igexin.push.e.a;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.g;
import com.igexin.log.a_2;
import com.igexin.alarm.task.f;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlainPushCommand extends f {

    /** Value returned by {@link #c()}. */
    public static final int TYPE = -2147483638;
    private static final int MAX_RETRIES = 3;
    private static final int TIMEOUT_MS = 20000;
    private static final String EMPTY = "";
    public b record;
    private HttpURLConnection connection;

    private PlainPushCommand(b update) {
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
            byte[] response = readResponse(connection);
            if (response == null) {
                result = new Result(false, null);
            } else {
                result = toResult(response);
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
            if (body == null) {
                result = new Result(true, null);
                g.a((Closeable) null);
                closeConnection();
            } else {
                body = com.igexin.b.b.a.b(body);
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

    private void deliver(byte[] data) {
        try {
            record.a(data);
        } catch (Exception ignored) {
        }
    }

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
            g.a(is);
        }
        return null;
    }

    private Result toResult(byte[] plain) {
        try {
            return new Result(false, plain);
        } catch (Throwable e) {
            a_2.a(StringDecryptor._se_v1(EMPTY).intern() + e.toString());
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

        if (record == null || record.e_3 == null) {
            closeConnection();
            a_2.a(StringDecryptor._se_v1(EMPTY).intern(), new Object[0]);
            return;
        }

        int retry = 0;
        while (retry < MAX_RETRIES) {
            Result result;
            if (record.f_3 == null) {
                result = get(record.e_3);
            } else {
                result = post(record.e_3, record.f_3);
            }
            if (result.data != null) {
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
