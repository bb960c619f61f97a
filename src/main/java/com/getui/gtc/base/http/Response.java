/*
 * Holds a status and raw bytes. body() gives null when there were none, and otherwise a fresh
 * ResponseBody wrapper over the same array.
 */
package com.getui.gtc.base.http;

/**
 * A server's answer: status code and body.
 */
public final class Response {
    public final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public ResponseBody body() {
        return body == null ? null : new ResponseBody(body);
    }

    public byte[] getBody() {
        return body;
    }
}
