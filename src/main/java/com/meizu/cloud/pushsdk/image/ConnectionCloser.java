/*
 * Closes a response body's source once a request is finished, but leaves it open when the request
 * is in the RAW_RESPONSE state. Failures while closing are logged rather than thrown.
 */
package com.meizu.cloud.pushsdk.image;

import android.net.TrafficStats;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.net.http.HttpResponse;
import com.meizu.cloud.pushsdk.net.request.ErrorLogger;
import com.meizu.cloud.pushsdk.net.request.Request;
import com.meizu.cloud.pushsdk.net.request.State;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public final class ConnectionCloser {
    public static void closeResponse(HttpResponse response, Request request) {
        if(request.getState() == State.RAW_RESPONSE) {
            return;
        }

        // Each link is checked, so a missing response, body or source ends the call without
        // closing anything.
        if(response != null && response.getBody() != null && response.getBody().getSource() != null) {
            try {
                response.getBody().getSource().close();
            } catch (Exception e) {
                // Close errors are logged and swallowed, so callers never see them.
                ErrorLogger.log(StringDecryptor.decrypt("").intern());
            } finally {
                // Clear the thread's traffic stats tag
                if(MinSdkChecker.isSupportNotificationChannel()) {
                    TrafficStats.clearThreadStatsTag();
                }
            }

        }
    }
}
