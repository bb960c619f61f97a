/*
 * Builds one shared CompositeTrustManager the first time it is needed and returns that same
 * instance on every later call. The build reads the cached stream, or the bundled asset if the
 * cache returns nothing. Double-checked locking on the class keeps the build to a single run, and
 * the volatile field means a thread that sees a non-null instance also sees it fully built. Right
 * after the build, a PreloadTask starts on the shared AsyncTask thread pool. Every call logs how
 * long it took.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import apkmanager.stringen.v1.H33dc6ddd;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Objects;

public class AssetTrustLoader {
    public static final String TAG = "";
    public static volatile CompositeTrustManager instance;

    @SuppressLint("NewApi")
    public static CompositeTrustManager getTrustStore(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        long startTime = System.currentTimeMillis();
        Objects.requireNonNull(context, H33dc6ddd._se_v1("").intern());
        // This runs on every call and before the instance check, so the held context is refreshed
        // even when the trust manager already exists.
        ContextHolder.setContext(context);
        if (instance == null) {
            synchronized (AssetTrustLoader.class) {
                if (instance == null) {
                    InputStream stream = SignedFileCache.openCachedStream(context);
                    // On a null from the cache the bundled asset is opened instead, so the trust
                    // manager is always built from one of the two sources.
                    if (stream == null) {
                        Logger.e(TAG, H33dc6ddd._se_v1("").intern());
                        stream = context.getAssets().open(H33dc6ddd._se_v1("").intern());
                    } else {
                        Logger.e(TAG, H33dc6ddd._se_v1("").intern());
                    }
                    instance = new CompositeTrustManager(stream, "");
                    new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
                }
            }
        }
        long endTime =System.currentTimeMillis() - startTime;
        Logger.debug(TAG, H33dc6ddd._se_v1("").intern() + endTime + H33dc6ddd._se_v1("").intern());
        return instance;
    }
}
