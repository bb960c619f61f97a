package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * What to download: the package URL, its size and hash, and the name it is stored under.
 */
public class DownloadRequest {
    public String url;

    public String hash;

    public String fileName;

    public int size;

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(hash) && !TextUtils.isEmpty(fileName) && size > 0;
    }
}
