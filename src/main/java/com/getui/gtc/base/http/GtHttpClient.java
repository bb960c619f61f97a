/*
 * Sends a Request through a chain of interceptors and then over HttpURLConnection. newCall wraps
 * the request, and execute copies the client's list and appends the request's crypt interceptor.
 * RealChain then walks that list one index at a time until connect performs the exchange. enqueue
 * runs the same execute on a shared cached thread pool and reports through the callback. Response
 * bodies are read fully into memory.
 */
package com.getui.gtc.base.http;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client over HttpURLConnection: the client's interceptors run first, then the request's crypt
 * interceptor, then the connection.
 */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;
    /**
     * A cached pool gives one thread per concurrent enqueue and reuses idle threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(final Request request) {
        return new Call() {
            @Override
            public Response execute() throws IOException {
                // Copied on each execute so that adding the crypt interceptor never changes the
                // client's list. Placed last, it sees the request after every client interceptor,
                // and its decrypted answer passes back through them.
                List<Interceptor> chain = new ArrayList<>(interceptors);
                if (request.cryptInterceptor != null) {
                    chain.add(request.cryptInterceptor);
                }
                return new RealChain(chain, 0, request).proceed(request);
            }

            @Override
            public void enqueue(final Callback callback) {
                final Call call = this;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Response response;
                        try {
                            response = execute();
                        } catch (Exception e) {
                            callback.onFailure(call, e);
                            return;
                        }
                        // This call sits outside the try, so an exception from onResponse is not
                        // reported as a failure; both callbacks run on the pool thread.
                        callback.onResponse(call, response);
                    }
                });
            }

            @Override
            public Request request() {
                return request;
            }
        };
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // With two client interceptors and a crypt interceptor, indices 0, 1 and 2 intercept
            // in turn and the chain at index 3 reaches connect.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            }
            return connect(request);
        }
    }

    private static Response connect(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.method);
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType != null) {
                    connection.setRequestProperty(StringDecryptor._se_v1("").intern(), request.body.contentType.toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and above read the error stream, so such answers still carry their body;
            // a null stream gives a Response with a null body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return new Response(code, null);
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new Response(code, bytes.toByteArray());
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs even when reading or writing throws.
            connection.disconnect();
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // The builder's own list is handed over, so interceptors added after build() still
            // join later calls.
            return new GtHttpClient(interceptors);
        }
    }
}
