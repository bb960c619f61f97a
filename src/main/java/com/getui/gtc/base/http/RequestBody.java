/*
 * Pairs bytes with an optional content type. create encodes a string as UTF-8, and a null type
 * means connect sets no content-type header.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/**
 * The bytes sent with a request and their type.
 */
public final class RequestBody {
    public final MediaType contentType;
    public final byte[] content;

    public RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
