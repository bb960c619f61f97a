/*
 * Captures a request manager, its query inputs and a listener. When run, on whatever thread
 * executes it, it fetches the result through the manager's getResult and passes it, with the
 * manager and the listener, to GrsRequestManager.deliverResult.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.ResultListener;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;

/**
 * Runs a query of a request manager and hands its result to a listener.
 */
public class NotifyTask implements Runnable {
    private final GrsRequestManager manager;

    private final ServiceInfoBuilder serviceInfo;

    private final String serviceName;

    private final GrsQueryParams params;

    /**
     * Typed as the ResultListener of the grs package, not the one in this request package.
     */
    private final ResultListener listener;

    public NotifyTask(GrsRequestManager manager, ServiceInfoBuilder serviceInfo, String serviceName,
            GrsQueryParams params, ResultListener listener) {
        this.manager = manager;
        this.serviceInfo = serviceInfo;
        this.serviceName = serviceName;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        GrsRequestManager.deliverResult(manager, manager.getResult(serviceInfo, serviceName, params), listener);
    }
}
