/*
 * Mutable holder pairing a digest string with the version code and last update time it belongs to.
 * It does no validation, so null and zero values pass through unchanged.
 */
package com.huawei.updatesdk.pkginfo.cache;

// The digest computed for one version of an installed package.
public class CacheEntry {
    private String digest;
    /**
     * Stays 0 until set, like versionCode, and the digest stays null until set.
     */
    private long lastUpdateTime;
    private int versionCode;

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
