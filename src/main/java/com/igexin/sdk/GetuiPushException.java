package com.igexin.sdk;

/** The host app's manifest does not declare what the push SDK needs. */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
