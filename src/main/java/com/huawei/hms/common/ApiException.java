package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/**
 * The failure of an API call, with its status.
 */
public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
