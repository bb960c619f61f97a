package com.huawei.hms.availableupdate;

/**
 * Thrown when a download is cancelled.
 */
public class CancelledException extends Exception {
    public CancelledException(String message) {
        super(message);
    }
}
