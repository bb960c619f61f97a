/*
 * Logs method, URL and tag before the request goes on, and the status code after the rest of the
 * chain answers.
 */
package com.getui.gtc.base.http;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/**
 * Logs each request and its answer.
 */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d(request.method + StringDecryptor._se_v1("").intern() + request.url() + StringDecryptor._se_v1("").intern() + request.tag);
        try {
            // The chain continues with the unchanged request.
            Response response = chain.proceed(request);
            logger.d(request.url() + StringDecryptor._se_v1("").intern() + response.code);
            return response;
        } catch (IOException e) {
            // Only IOException is logged before being rethrown; unchecked exceptions pass through
            // unlogged.
            logger.w(e);
            throw e;
        }
    }
}
