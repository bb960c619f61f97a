/*
 * Holds a status code and its message, both fixed at construction and only read afterwards.
 */
package com.huawei.hms.support.api.client;

/**
 * A status code with its message.
 */
public class Status {
    private final int statusCode;

    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
