/*
 * Builds a request URL from baseUrl, appending PushConfig.urlSuffix when useSession is set and the
 * device id from IdManager when useDeviceId is set, each after a helper-supplied separator. Which
 * branch runs depends on whether a helper-supplied marker appears in the URL built so far.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionUrl extends BaseActionBean {
    public String baseUrl;
    public boolean useSession;
    public boolean useDeviceId;
    public String suffix;

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private boolean isUseSession() {
        return useSession;
    }

    private void enableSession() {
        useSession = true;
    }

    private boolean isUseDeviceId() {
        return useDeviceId;
    }

    private void enableDeviceId() {
        useDeviceId = true;
    }

    private String getSuffix() {
        return suffix;
    }

    public final String buildUrl() {
        String url = this.baseUrl;
        String marker = StringDecryptor._se_v1("").intern();
        // indexOf(marker) > 0 treats a marker at position 0 like no marker. A null baseUrl throws
        // NullPointerException here, but is returned as is when neither flag is set.
        if (this.useSession) {
            url = url.indexOf(marker) > 0 ? url + StringDecryptor._se_v1("").intern() + PushConfig.urlSuffix : url + StringDecryptor._se_v1("").intern() + PushConfig.urlSuffix;
        }
        if (this.useDeviceId) {
            // the singleton is obtained before the static lookup
            IdManager.Holder.getInstance();
            String deviceId = IdManager.getDeviceId();
            // With a null device id the device part is skipped, and the URL, with any session
            // suffix, is returned.
            if (deviceId != null) {
                if (url.indexOf(marker) > 0) {
                    return new StringBuilder().append(url).append(StringDecryptor._se_v1("").intern()).append(deviceId).toString();
                }
                return new StringBuilder().append(url).append(StringDecryptor._se_v1("").intern()).append(deviceId).toString();
            }
        }
        return url;
    }
}
