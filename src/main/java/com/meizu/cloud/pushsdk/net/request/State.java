package com.meizu.cloud.pushsdk.net.request;

/** What a request hands back: its body as a string, or the raw response left open for the caller. */
public enum State {
    STRING, RAW_RESPONSE
}
