/*
 * Holds either a result or an ErrorInfo, and is built only through the success and failure
 * factories.
 */
package com.meizu.cloud.pushsdk.net.request;

import com.meizu.cloud.pushsdk.net.error.ErrorInfo;

/** The outcome of a request: a result, or the error that stopped it. */
public class HttpRequest<T> {
    private final T result;
    private final ErrorInfo error;

    private HttpRequest(T result, ErrorInfo error) {
        this.result = result;
        this.error = error;
    }

    public static <T> HttpRequest<T> success(T result) {
        return new HttpRequest<>(result, null);
    }

    public static <T> HttpRequest<T> failure(ErrorInfo error) {
        return new HttpRequest<>(null, error);
    }

    /**
     * Success depends only on the error, so success(null) still counts as success and getResult
     * can be null.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ErrorInfo getError() {
        return error;
    }
}
