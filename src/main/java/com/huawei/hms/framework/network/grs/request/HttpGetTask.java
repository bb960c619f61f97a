/*
 * Runs one HTTPS GET request for a server URL as a Callable, times it and packs the status,
 * headers and body into the inherited httpResult field. The URL, context, service name, retry
 * count and listener come from BaseRequest. call() fills in the result, tags it with the URL,
 * retry count and start and end times, passes it to the result listener if one is set, and returns
 * it.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetTask extends BaseRequest implements Callable<GrsHttpResult> {
    private static final String TAG = "";

    /**
     * The GET task builds no request body, so it hands a null query-params argument to
     * BaseRequest.
     */
    public HttpGetTask(String str, int i, ResultListener resultListener, Context context, String str2, GrsBaseInfo grsBaseInfo) {
        super(str, i, resultListener, context, str2, grsBaseInfo, null);
    }

    @Override
    public GrsHttpResult call() {
        Logger.i(TAG, StringDecryptor.decrypt("").intern());
        long startTime = 0L;
        long endTime;
        // This monotonic clock reading gives the duration stored in the result; the wall-clock
        // start and end stamps are taken separately with currentTimeMillis.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            startTime = System.currentTimeMillis();
            HttpsURLConnection connection = com.huawei.hms.framework.network.grs.d.a.GrsConnector.createHttpsConnection(getUrl(), getContext(), getServiceName());
            if (connection == null) {
                // no connection could be opened; the listener is not notified
                Logger.w(TAG, StringDecryptor.decrypt("").intern());
                return null;
            }
            connection.setRequestMethod(StringDecryptor.decrypt("").intern());
            connection.connect();
            int responseCode = connection.getResponseCode();
            byte[] body = null;
            // Only a 200 response has its body read; any other status leaves body null, which
            // becomes an empty array below, so the result never carries a null body.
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
            // The duration is the monotonic difference: for example, a start at 1000 ms and a
            // finish at 1350 ms gives 350 ms.
            httpResult = new GrsHttpResult(responseCode, headerFields, body == null ? new byte[0] : body, elapsedRealtime1 - elapsedRealtime);
        } catch (IOException e) {
            long elapsedRealtime1 = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            httpResult = new GrsHttpResult(e, elapsedRealtime1 - elapsedRealtime);
        }
        httpResult.setServerUrl(getUrl());
        httpResult.setRetryCount(getRetryCount());
        // The wall-clock start time is stored through setExpireTime and the end time through
        // setValidPeriod; ReportUtil reads them back through the matching getters when building
        // analytics fields.
        httpResult.setExpireTime(startTime);
        httpResult.setValidPeriod(endTime);
        // The listener runs on whatever thread executes call(), and it runs before the result is
        // returned to that caller.
        if (getResultListener() != null) {
            getResultListener().onResult(httpResult);
        }
        return httpResult;
    }
}
