/*
 * Pairs a status code with an optional body; a null stream gives a null body, not an empty one.
 */
package com.meizu.cloud.pushsdk.net.http;

import java.io.InputStream;

/** A response: its status code and its body stream. */
public class HttpResponse {
    private final int code;
    private final Body body;

    public HttpResponse(int code, InputStream stream) {
        this.code = code;
        this.body = stream == null ? null : new Body(stream);
    }

    public int getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private final InputStream stream;

        Body(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getSource() {
            return stream;
        }

        /**
         * Returns the same stream as getSource, so reading through either one uses it up for both.
         */
        public InputStream getByteStream() {
            return stream;
        }
    }
}
