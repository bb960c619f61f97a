package com.huawei.hms.availableupdate;

/**
 * A download of an update package.
 */
public interface DownloadTask {
    void startDownload(DownloadListener listener, DownloadRequest request);

    void cancel();
}
