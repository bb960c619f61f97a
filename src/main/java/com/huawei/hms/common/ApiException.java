package com.huawei.hms.common;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.api.client.Status;

/**
 * The failure of an API call, with its status.
 */
public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + StringDecryptor._se_v1("").intern() + status.getStatusMessage());
    }
}
