/*
 * Checks that PackageDigestCache.getPackageDigest returns null when no digest can be computed, and
 * that this failure also removes the string stored under the package name. The stale value is
 * stored first so that its removal can be seen. A second call with an empty source path also
 * returns null instead of throwing.
 */
package com.huawei.updatesdk.pkginfo.cache;

import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.storage.CacheManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageDigestCacheTest {
    @Test
    public void digestStopsAtTheHiddenAlgorithm() throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        File apk = File.createTempFile("base", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        PackageInfo info = new PackageInfo();
        info.packageName = "some.pkg";
        info.lastUpdateTime = 5;
        info.versionCode = 2;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        // This value is seeded under the package name and must be gone after the failed digest.
        CacheManager.getInstance().putString("some.pkg", "stale digest");

        // MessageDigest.getInstance("") fails: no digest, and storing none clears the shared stamp/digest key
        assertNull(PackageDigestCache.getInstance().getPackageDigest(info));
        assertNull(CacheManager.getInstance().getString("some.pkg"));

        // An empty sourceDir names no file.
        info.applicationInfo.sourceDir = "";
        assertNull(PackageDigestCache.getInstance().getPackageDigest(info));
    }
}
