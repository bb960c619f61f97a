/*
 * Maps a request exception to a statistics code, checking the most specific types first: timeout
 * 1, connect 2, unknown host 3, SSL 4, other IOException 5, anything else 0.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Sorts a request's exception into a code for the statistics.
 */
public class ExceptionCode {
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return 1;
        } else if (e instanceof ConnectException) {
            return 2;
        } else if (e instanceof UnknownHostException) {
            return 3;
        } else if (e instanceof SSLException) {
            return 4;
        } else if (e instanceof IOException) {
            // All four types above extend IOException, so they must be tested before this branch
            // or they would all get 5.
            return 5;
        }
        // A null exception fails every instanceof test and also lands here.
        return 0;
    }
}
