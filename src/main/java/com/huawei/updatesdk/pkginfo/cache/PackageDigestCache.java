/*
 * Computes a digest of an installed package's source archive and caches it in two layers, both
 * keyed by package name. The first layer is an in-memory map, reused while lastUpdateTime and
 * versionCode match. The second is a pair of persistent strings in CacheManager: a version stamp
 * and the digest. On a memory miss the stamp is rebuilt and compared with the stored one, and a
 * mismatch or an empty stored digest recomputes the digest over sourceDir.
 */
package com.huawei.updatesdk.pkginfo.cache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.codec.FileUtil;
import com.huawei.updatesdk.support.storage.CacheManager;

import java.util.HashMap;
import java.util.Map;

public class PackageDigestCache
{
    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only
     * creator.
     */
    private static PackageDigestCache dc;
    /**
     * Memory layer; after every miss the entry is replaced, so it reflects the last PackageInfo
     * seen for that name.
     */
    private final Map<String, CacheEntry> pkginfos = new HashMap<String, CacheEntry>();
    
    private PackageDigestCache()
    {
    }
    
    public static synchronized PackageDigestCache getInstance()
    {
        if (dc == null)
        {
            dc = new PackageDigestCache();
        }
        return dc;
    }
    
    public String getPackageDigest (PackageInfo pi)
    {
        // A null pi or packageName, or an empty sourceDir, returns null and leaves both caches
        // untouched.
        if ((null == pi) || (null == pi.packageName) || (TextUtils.isEmpty(pi.applicationInfo.sourceDir)))
        {
            return null;
        }
        CacheEntry entry = pkginfos.get(pi.packageName);
        if (entry != null)
        {
            // Both fields must match, so a reinstall of the same version still misses because
            // lastUpdateTime changes.
            if ((entry.getLastUpdateTime() == pi.lastUpdateTime)
                    && (entry.getVersionCode() == pi.versionCode))
            {
                return entry.getDigest();
            }
        }
        // The stamp is a plain concatenation, e.g. lastUpdateTime 1000, versionCode 5 and name "x"
        // give "10005x".
        String key = new StringBuilder().append(pi.lastUpdateTime).append(pi.versionCode)
                .append(pi.packageName).toString();
        String versionStampKey = StringDecryptor._se_v1("").intern()
                + pi.packageName;
        String digestKey = StringDecryptor._se_v1("").intern()
                + pi.packageName;
        // The stored digest is recomputed whenever the package's version stamp changed
        boolean isChanged = !TextUtils.equals(key,
                CacheManager.getInstance().getString(versionStampKey));
        if (isChanged)
        {
            CacheManager.getInstance().putString(versionStampKey, key);
        }
        String digest = CacheManager.getInstance().getString(digestKey);
        // An empty stored digest forces recomputation even when the stamp matched.
        if ((TextUtils.isEmpty(digest)) || (isChanged))
        {
            digest = FileUtil.computeFileDigest(pi.applicationInfo.sourceDir,
                    StringDecryptor._se_v1("").intern());
            CacheManager.getInstance().putString(digestKey, digest);
        }
        
        // A fresh entry replaces any stale one, so the next call with unchanged fields hits
        // memory.
        entry = new CacheEntry();
        entry.setDigest(digest);
        entry.setLastUpdateTime(pi.lastUpdateTime);
        entry.setVersionCode(pi.versionCode);
        pkginfos.put(pi.packageName, entry);
        return digest;
    }
}
