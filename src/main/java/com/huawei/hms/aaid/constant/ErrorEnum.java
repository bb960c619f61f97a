/*
 * Maps push error codes to constants and wraps them as ApiException. fromCode scans every constant
 * for the code and returns ERROR_UNKNOWN for any code not listed, so it never returns null.
 */
package com.huawei.hms.aaid.constant;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * The error codes of the push service that the SDK knows.
 */
public enum ErrorEnum {
    ERROR_UNKNOWN(-1, StringDecryptor._se_v1("").intern());

    private final int code;

    private final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        // The exception carries a Status built from this constant's code and message.
        return new ApiException(new Status(code, message));
    }
}
