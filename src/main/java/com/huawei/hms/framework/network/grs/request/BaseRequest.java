/*
 * Carries the settings of one request to one address server and, through getTask, turns them into
 * a callable: an HttpPostTask when query parameters are present, an HttpGetTask otherwise. The
 * getters expose the same values, and httpResult is a protected field that this class never
 * assigns.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;

import java.util.concurrent.Callable;

/**
 * One request to one address server: a POST when query parameters are given, a GET otherwise.
 */
public class BaseRequest {
    protected GrsHttpResult httpResult;

    private final String url;

    private final int retryCount;

    private final ResultListener resultListener;

    private final Context context;

    private final String serviceName;

    private final GrsBaseInfo baseInfo;

    private final GrsQueryParams queryParams;

    public BaseRequest(String url, int retryCount, ResultListener resultListener, Context context, String serviceName,
            GrsBaseInfo baseInfo, GrsQueryParams queryParams) {
        this.url = url;
        this.retryCount = retryCount;
        this.resultListener = resultListener;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.queryParams = queryParams;
    }

    public Callable<GrsHttpResult> getTask() {
        // The choice rests only on queryParams being non-null, so any params object, even one with
        // nothing in it, leads to a POST.
        if (queryParams != null) {
            // Each call to getTask builds a new task, so one request can be run more than once;
            // baseInfo reaches the task but has no getter here.
            return new HttpPostTask(url, retryCount, resultListener, context, serviceName, baseInfo, queryParams);
        }
        return new HttpGetTask(url, retryCount, resultListener, context, serviceName, baseInfo);
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsQueryParams getQueryParams() {
        return queryParams;
    }
}
