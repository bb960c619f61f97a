/*
 * Callable form of a query: each call builds a new GrsQueryHandler from the service info and the
 * manager's callback, runs its query on the manager's executor for the service name and
 * parameters, and returns the handler's result.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.core.GrsQueryParams;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;

import java.util.concurrent.Callable;

/**
 * Queries the address servers for a request manager.
 */
public class QueryTask implements Callable<GrsHttpResult> {
    private final GrsRequestManager manager;

    private final ServiceInfoBuilder serviceInfo;

    private final String serviceName;

    private final GrsQueryParams params;

    public QueryTask(GrsRequestManager manager, ServiceInfoBuilder serviceInfo, String serviceName,
            GrsQueryParams params) {
        this.manager = manager;
        this.serviceInfo = serviceInfo;
        this.serviceName = serviceName;
        this.params = params;
    }

    @Override
    public GrsHttpResult call() {
        // Callback and executor are read through static accessors at call time, not at
        // construction.
        return new GrsQueryHandler(serviceInfo, GrsRequestManager.getCallback(manager))
                .query(GrsRequestManager.getExecutor(manager), serviceName, params);
    }
}
