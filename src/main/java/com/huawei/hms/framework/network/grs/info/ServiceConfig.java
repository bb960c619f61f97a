/*
 * Plain holder with one getter and setter per field and no checks. Setters store what they are
 * given as is, so the server URL list is the caller's own list and may be null. An unset timeout
 * reads as 0.
 */
package com.huawei.hms.framework.network.grs.info;

import java.util.List;

/**
 * The bundled settings of the address servers: their URLs, the request paths and the query timeout.
 */
public class ServiceConfig {
    private List<String> serverUrls;

    private String path;

    private String appPathFormat;

    private int timeoutSeconds;

    public List<String> getServerUrls() {
        return serverUrls;
    }

    public void setServerUrls(List<String> serverUrls) {
        this.serverUrls = serverUrls;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAppPathFormat() {
        return appPathFormat;
    }

    public void setAppPathFormat(String appPathFormat) {
        this.appPathFormat = appPathFormat;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
