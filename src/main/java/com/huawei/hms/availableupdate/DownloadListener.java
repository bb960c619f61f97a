package com.huawei.hms.availableupdate;

import java.io.File;

/**
 * Receives the progress and outcome of a download.
 */
public interface DownloadListener {
    void onRequestResult(int code, DownloadRequest request);

    void onDownloadStatus(int status, int received, int total, File file);
}
