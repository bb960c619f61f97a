package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.core.GrsQueryParams;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs the query of a handler on another thread, so that the caller can wait for it with a timeout.
 */
public class ThreadSwitchingCallback implements Callable<GrsHttpResult> {
    private final GrsQueryHandler handler;

    private final ExecutorService executor;

    private final String serviceName;

    private final GrsQueryParams params;

    public ThreadSwitchingCallback(GrsQueryHandler handler, ExecutorService executor, String serviceName,
            GrsQueryParams params) {
        this.handler = handler;
        this.executor = executor;
        this.serviceName = serviceName;
        this.params = params;
    }

    @Override
    public GrsHttpResult call() {
        return GrsQueryHandler.executeQuery(handler, executor, serviceName, params);
    }
}
