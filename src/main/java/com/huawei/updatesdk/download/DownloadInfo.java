/*
 * Plain mutable bean for one download; no setter checks its value, so nothing keeps progress
 * within size or ties the hash to the file.
 */
package com.huawei.updatesdk.download;

// A file to download (url, expected size and hash, key of the client) and its progress.
public class DownloadInfo {
    private String key;
    private String url;
    private long size;
    private String hash;
    /**
     * progress is set only through setProgress; this class never updates it.
     */
    private long progress;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
