/*
 * Describes one config request: an address and four identifying values fixed at build time, plus a
 * listener and a JSON body that are set afterwards. The body must be built with prepare before the
 * request runs, because the executor sends the body field as it stands.
 */
package com.getui.gtc.request;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module's config request: where to ask and who asks.
 */
public final class HttpRequest {
    public final String url;
    public final String moduleName;
    public final String cid;
    public final String version;
    public final String appId;
    /**
     * Mutable; the executor reads it only when the queued task runs.
     */
    public RequestListener listener;
    /**
     * Null until prepare is called.
     */
    public String body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        moduleName = builder.moduleName;
        cid = builder.cid;
        version = builder.version;
        appId = builder.appId;
    }

    public HttpRequest listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the request body. */
    public HttpRequest prepare() {
        try {
            // JSONObject.put with a null value removes the name, so a null module name, cid,
            // version or app id is simply left out of the body.
            body = new JSONObject().put(StringDecryptor._se_v1("").intern(), moduleName).put(StringDecryptor._se_v1("").intern(), cid)
                    .put(StringDecryptor._se_v1("").intern(), version).put(StringDecryptor._se_v1("").intern(), appId).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so the fluent chain needs no try block.
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Any field left unset is null in the built request.
     */
    public static final class Builder {
        private String url;
        private String moduleName;
        private String cid;
        private String version;
        private String appId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
