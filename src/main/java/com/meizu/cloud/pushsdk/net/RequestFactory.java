/*
 * Each HTTP request starts from a static method that fixes the method constant. A Builder then
 * collects the parameters and an optional file, and build passes everything to a Request. init is
 * a separate call that installs a cookie store for the whole process.
 */
package com.meizu.cloud.pushsdk.net;

import com.meizu.cloud.pushsdk.net.request.Request;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

/** Entry of the SDK's small HTTP client: a builder per request kind. */
public class RequestFactory {

    public static void init() {
        // A CookieManager is installed only when no handler is set, so a handler set elsewhere is
        // kept and repeated calls change nothing.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static Builder get(String url) {
        return new Builder(Request.GET, url);
    }

    /**
     * Identical to get: it returns a GET builder.
     */
    public static Builder create(String url) {
        return get(url);
    }

    public static Builder post(String url) {
        return new Builder(Request.POST, url);
    }

    public static Builder upload(String url) {
        return new Builder(Request.UPLOAD, url);
    }

    public static class Builder {
        private final int method;
        private final String url;
        private Map<String, String> params;
        private String fileKey;
        private File file;

        Builder(int method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Only the multipart writer used for UPLOAD reads the file; GET and POST ignore it.
         */
        public Builder file(String fileKey, File file) {
            this.fileKey = fileKey;
            this.file = file;
            return this;
        }

        public Request build() {
            return new Request(method, url, params, fileKey, file);
        }
    }
}
