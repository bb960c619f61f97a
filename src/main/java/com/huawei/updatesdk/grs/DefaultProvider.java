/*
 * Resolves a country value kept in one static field that all instances share. onUrlsLoaded fills
 * the field only while it is empty. It first tries buildToken, which feeds a ServiceVerifyKit
 * builder an intent, the app values of the hosts, and the verify key and values from
 * ServerConfigManager. If that yields nothing, it falls back to a check-update request sent to the
 * default URL. onCountryChanged overwrites the field directly, and getCountry returns it.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.factory.CheckUpdateTask;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.service.update.factory.bean.TaskResult;
import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.appmgr.bean.AppRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppResponse;
import com.huawei.updatesdk.device.BaseInfo;
import com.huawei.updatesdk.device.ServerConfigManager;
import com.huawei.updatesdk.util.AppInfoUtils;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultProvider extends ServerUrlProvider {
    // 默认token缓存
    private static String token;

    @Override
    public String getServiceName() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        // The default URL comes from a string resource that ResourceUtils looks up by name.
        return ResourceUtils.getStringByName(context, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onCountryChanged(String country) {
        a.b(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + country);
        // Because the field is static, this replaces the value for every instance, and later
        // onUrlsLoaded calls return early.
        token = country;
    }

    @Override
    public void onUrlsLoaded(List<String> hosts) {
        // Once a value exists, neither the builder nor the server request runs again.
        if (!TextUtils.isEmpty(token)) {
            return;
        }

        token = buildToken(hosts);
        // The server request is the fallback only when building gave null or empty, for example
        // when the builder threw and the catch left the local null.
        if (TextUtils.isEmpty(token)) {
            requestFromServer();
        }
        a.b(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + token);
    }

    @Override
    public String getCountry() {
        return token;
    }

    private String buildToken(List<String> hosts) {
        String token = null;
        String tag = StringDecryptor.decrypt("").intern();
        try {
            Context context = ContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecryptor.decrypt("").intern());
            builder.c(context).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Host app values are gathered only for a one-entry list. A list with two or more
            // hosts skips this step.
            if (!FormatUtils.isEmpty(hosts) && hosts.size() < 2) {
                List<String> array = new ArrayList<>();
                for (String host : hosts) {
                    String subId = AppInfoUtils.getAppValue(context, host);
                    // Hosts without an app value are dropped, and builder.d is called only when at
                    // least one value remains.
                    if (!TextUtils.isEmpty(subId)) {
                        array.add(subId);
                    }
                }

                if (!FormatUtils.isEmpty(array)) {
                    builder.d(array);
                }
            }

            BaseInfo info = ServerConfigManager.getConfig();
            // builder.a is called once per verify value, each time with the same verify key.
            for (String session : info.getVerifyValues()) {
                builder.a(info.getVerifyKey(), session);
            }
            token = builder.b();
            a.b(tag, StringDecryptor.decrypt("").intern() + token);
        } catch (Throwable t) {
            a.c(tag, StringDecryptor.decrypt("").intern() + t.toString());
        }
        return token;
    }
    private void requestFromServer() {
        Context context = ContextHolder.getInstance().getContext();
        // The server URL is set to the default URL before the request is made, so the check-update
        // request targets it.
        ConfigUtils.setServerUrl(getDefaultUrl(context));
        AppRequest request = new AppRequest(null);
        // 执行检测任务
        CheckUpdateTask checkUpdateTask = new CheckUpdateTask(request, null);
        // This blocks until a TaskResult is returned, and a failed result leaves the field
        // unchanged.
        TaskResult result = checkUpdateTask.requestWithRetry();
        if (result.isSuccess()) {
            // 请求成功
            AppResponse response = (AppResponse) result;
            AppDetail detail = response.getAppDetail();
            String tag = StringDecryptor.decrypt("").intern();
            String msg;
            // Only a response that carries an app detail updates the field; otherwise the response
            // text is passed on instead.
            if (detail != null) {
                token = response.getAppDetail().getCountry();
                msg = StringDecryptor.decrypt("").intern() + token;
            } else {
                msg = StringDecryptor.decrypt("").intern() + response.toString();
            }

            a.b(tag, msg);
        }
    }
}
