/*
 * Runs an update check and routes its outcome to one static UpdateRecord listener. checkUpdate
 * sets the server address and then submits an AppRequest whose completion lands in
 * OtaUpdateCallback. The callback reads updateInfo only when the result arrives, so setUpdateInfo
 * must be called before then or the result is dropped.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.grs.ProviderFactory;
import com.huawei.updatesdk.grs.ServerUrlProvider;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.service.update.factory.bean.TaskCallback;
import com.huawei.updatesdk.service.update.factory.bean.TaskResult;
import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.appmgr.bean.AppRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppResponse;
import com.huawei.updatesdk.service.otaupdate.UpdateManager;
import com.huawei.updatesdk.service.otaupdate.UpdateRecord;

public class OtaUpdateChecker {
    /**
     * Shared listener for results; while it is null, results are ignored.
     */
    private static UpdateRecord updateInfo;

    public static UpdateRecord getUpdateInfo() {
        return updateInfo;
    }

    public static void setUpdateInfo(UpdateRecord updateInfo) {
        OtaUpdateChecker.updateInfo = updateInfo;
    }

    public static void checkUpdate(boolean isManual) {
        // the server address: the looked-up or default one, then a fresh one that the store gave
        ServerUrlProvider provider = ProviderFactory.getProvider(null);
        ConfigUtils.setServerUrl(provider.resolveUrl(ContextHolder.getInstance().getContext()));
        // Runs after the address is stored and can block this thread for up to one second while
        // its query runs.
        provider.fetchUrl();
        // Only a manual check sends the home country; otherwise the request is built with null.
        AppRequest request = new AppRequest(isManual ? UpdateManager.getInstance().getHomeCountry() : null);
        TaskManager.createTask(request, new OtaUpdateCallback(isManual));
    }

    public static class OtaUpdateCallback implements TaskCallback {
        /**
         * Holds the constructor's isManual flag; when it is false, the URL list of a found update
         * is passed to a provider.
         */
        private boolean silent;

        public OtaUpdateCallback(boolean isManual) {
            this.silent = isManual;
        }

        @Override
        public void onRequestStarted(ConfigUtils configUtils, TaskResult taskResult) {
        }

        @Override
        public void onRequestFinished(ConfigUtils configUtils, TaskResult taskResult) {
            // With no listener registered, the result is discarded.
            if (OtaUpdateChecker.getUpdateInfo() == null) {
                return;
            }
            if (taskResult instanceof AppResponse) {
                AppResponse appResponse = (AppResponse) taskResult;
                // A failed response reports its code through onCheckFailed, while a successful one
                // without an AppDetail counts as no update.
                if (!appResponse.isSuccess()) {
                            OtaUpdateChecker.getUpdateInfo().onCheckFailed(appResponse.getResponseCode());
                    return;
                }
                AppDetail appDetail = appResponse.getAppDetail();
                if (appDetail == null) {
                    OtaUpdateChecker.getUpdateInfo().onNoUpdate(appResponse.getResponseCode());

                } else {
                    if (!this.silent) {
                        ProviderFactory.getProvider(StringDecryptor.decrypt("").intern()).onUrlsLoaded(appDetail.getUrlList());
                    }
                    OtaUpdateChecker.getUpdateInfo().onUpdateFound(appDetail);
                }
            } else {
                // A result that is not an AppResponse is reported as no update, with its own
                // response code.
                OtaUpdateChecker.getUpdateInfo().onNoUpdate(taskResult.getResponseCode());
            }
        }
    }
}
