/*
 * Maps a request's method name to the response bean class its reply is parsed into, and builds a
 * fresh instance on each call. Only the update-check method is registered, so any other method
 * name yields null.
 */
package com.huawei.updatesdk.factory;

import com.huawei.updatesdk.service.appmgr.bean.AppRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppResponse;
import com.huawei.updatesdk.service.update.factory.bean.TaskResult;

import java.util.HashMap;
import java.util.Map;

// Creates the response bean that answers a request method.
public final class BeanFactory {
    private static final Map<String, Class<? extends TaskResult>> RESPONSES = new HashMap<>();

    static {
        RESPONSES.put(AppRequest.METHOD, AppResponse.class);
    }

    private BeanFactory() {
    }

    public static TaskResult create(String method) throws InstantiationException, IllegalAccessException {
        Class<? extends TaskResult> type = RESPONSES.get(method);
        // An unregistered method returns null rather than throwing. A registered class needs an
        // accessible no-argument constructor, or newInstance throws.
        return type == null ? null : type.newInstance();
    }
}
