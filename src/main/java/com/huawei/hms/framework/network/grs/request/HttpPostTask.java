/*
 * Runs one HTTPS POST request as a Callable. It opens the connection, sets a request header and
 * the method, writes a body built from the query params, then times the exchange and packs the
 * status, headers and body into the inherited httpResult field. That result is tagged with the
 * URL, retry count and start and end times, handed to the listener if one is set, and returned.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class HttpPostTask extends BaseRequest implements Callable<GrsHttpResult> {
    private static final String TAG = "";

    /**
     * Unlike the GET task, this task needs non-null query params, because call() dereferences them
     * to build the request body.
     */
    public HttpPostTask(String str, int i, ResultListener resultListener, Context context, String str2, GrsBaseInfo grsBaseInfo, GrsQueryParams grsQueryParams) {
        super(str, i, resultListener, context, str2, grsBaseInfo, grsQueryParams);
    }

    @Override
    public GrsHttpResult call() {
        Logger.i(TAG, StringDecryptor.decrypt("").intern());
        long startTime = 0L;
        long endTime;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            startTime = System.currentTimeMillis();
            HttpsURLConnection connection = com.huawei.hms.framework.network.grs.d.a.GrsConnector.createHttpsConnection(getUrl(), getContext(), getServiceName());
            if (connection == null) {
                // no connection could be opened; the listener is not notified
                Logger.w(TAG, StringDecryptor.decrypt("").intern());
                return null;
            }
            // The header, the method and both I/O flags must be set before connect();
            // HttpURLConnection rejects these changes once it is connected.
            connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            connection.setRequestMethod(StringDecryptor.decrypt("").intern());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            // The body string comes from the query params' a method with an empty second argument.
            // It is encoded with a named charset, and an unsupported charset name throws an
            // IOException that lands in the catch below.
            String requestBody = getQueryParams().a(StringDecryptor.decrypt("").intern(), "");
            outputStream.write(requestBody.getBytes(StringDecryptor.decrypt("").intern()));
            // Closing the stream finishes the upload before the status is read; if write throws,
            // this close is skipped and control goes to the catch.
            outputStream.close();
            int responseCode = connection.getResponseCode();
            byte[] body = null;
            // A non-200 status keeps body null, and it is stored as an empty array in the result.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = null;
                try {
                    inputStream = connection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            connection.disconnect();
            long elapsedRealtime1 = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            httpResult = new GrsHttpResult(responseCode, headerFields, body == null ? new byte[0] : body, elapsedRealtime1 - elapsedRealtime);
        } catch (IOException e) {
            long elapsedRealtime1 = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            httpResult = new GrsHttpResult(e, elapsedRealtime1 - elapsedRealtime);
        }
        httpResult.setServerUrl(getUrl());
        httpResult.setRetryCount(getRetryCount());
        // The start and end wall-clock times go into the expire-time and valid-period slots, which
        // the reporting code reads back.
        httpResult.setExpireTime(startTime);
        httpResult.setValidPeriod(endTime);
        // The listener is notified on the calling thread before the result is returned.
        if (getResultListener() != null) {
            getResultListener().onResult(httpResult);
        }
        return httpResult;
    }
}
