/*
 * Covers the mapping between files under the external cache directory and content URIs for an
 * update provider authority. getLocalFile resolves a relative name to a file, buildUri turns that
 * file into a URI, and uriToFile is expected to turn it back. A URI whose first segment is not the
 * one buildUri writes, or a file outside the cache directory, is expected to give null.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;


import com.huawei.hms.update.provider.UpdateProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheFileResolverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapsCacheFilesAndUris() throws Exception {
        File file = UpdateProvider.getLocalFile(context, "updates/pkg.apk");
        // The expected side is made canonical too, so equality holds even if the cache path has
        // links or dot segments.
        assertEquals(new File(context.getExternalCacheDir(), "updates/pkg.apk").getCanonicalFile(), file);

        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(context);
        Uri uri = resolver.buildUri(file, "unnamed.app.updates");
        assertEquals("unnamed.app.updates", uri.getAuthority());
        // tag and the cache dir's trailing separator are hidden strings: an empty tag segment, then the relative path
        assertEquals("//updates/pkg.apk", uri.getPath());
        assertEquals(file, resolver.uriToFile(uri));
        // The segment x stands where buildUri put its tag segment, so this URI is expected not to
        // map to a file.
        assertNull(resolver.uriToFile(Uri.parse("content://unnamed.app.updates/x/updates/pkg.apk")));
        // The files directory lies outside the external cache directory, so no URI is expected.
        assertNull(resolver.buildUri(new File(context.getFilesDir(), "outside"), "unnamed.app.updates"));
    }
}
