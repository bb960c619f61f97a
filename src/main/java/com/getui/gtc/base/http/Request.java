/*
 * Immutable once built. Builder collects URL, method, body, crypt interceptor and a tag without
 * any checks. withBody gives a copy with a new body, so interceptors can replace content without
 * touching the original.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.http.crypt.CryptoInterceptor;

/**
 * An HTTP request: address, method, optional body and the interceptor that encrypts it.
 */
public final class Request {
    private final String url;
    public final String method;
    public final RequestBody body;
    /**
     * May be null; when set, GtHttpClient runs it after the client's own interceptors.
     */
    public final CryptoInterceptor cryptInterceptor;
    /**
     * Free text, printed by LoggerInterceptor.
     */
    public final String tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.cryptInterceptor = builder.cryptInterceptor;
        this.tag = builder.tag;
    }

    public String url() {
        return url;
    }

    /** The same request with another body. */
    public Request withBody(RequestBody body) {
        // Every other field is carried over unchanged.
        return new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag).build();
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private CryptoInterceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(CryptoInterceptor interceptor) {
            this.cryptInterceptor = interceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Missing fields stay null, and a null URL fails only when the request is sent.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
