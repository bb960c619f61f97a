/*
 * Carries a failed request as an Exception. It is built either from an HTTP response, whose status
 * code it copies, or from a thrown exception kept as the cause. The detail and the error body are
 * filled in later through setters.
 */
package com.meizu.cloud.pushsdk.net.error;

import com.meizu.cloud.pushsdk.net.http.HttpResponse;

/** Why a request failed: the response or exception, a status code, a detail and the error body. */
public class ErrorInfo extends Exception {
    private HttpResponse response;
    private String errorDetail;
    private String errorBody;
    private int errorCode;

    public ErrorInfo(HttpResponse response) {
        this.response = response;
        if (response != null) {
            this.errorCode = response.getCode();
        }
    }

    /**
     * For this kind of error, getResponse returns null and getCode returns 0 unless setErrorCode
     * is called.
     */
    public ErrorInfo(Exception cause) {
        super(cause);
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getDetail() {
        return errorDetail;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }
}
