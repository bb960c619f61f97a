package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches the bytes of a URL.
 */
public interface DownloadSource {
    /**
     * @return the response code
     */
    int download(String url, OutputStream out, int rangeStart, int rangeEnd, Context context)
            throws IOException, CancelledException;

    void cancel();

    void close();
}
