/*
 * Translates files inside the app's cache directory to URIs and back. The directory is the
 * external cache dir when the context reports one, otherwise the internal files dir; it is
 * canonicalized once and kept in cacheDirPath. buildUri and toEncodedPath strip that directory
 * prefix and put a fixed encoded segment in front of the remainder. uriToFile and decodeCachePath
 * check that segment, resolve the rest against the directory and reject any result whose canonical
 * path lies outside it. setContext must run before any of these, because getCacheDirPath needs the
 * context.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;


import java.io.File;
import java.io.IOException;

import unnamed.Preconditions;

/**
 * Path encoder and decoder.
 *
 */
public class CacheFileResolver {

    /**
     * Set once by setContext; later calls leave it unchanged.
     */
    public Context context;

    /**
     * Filled lazily by getCacheDirPath under the instance lock and null until then.
     */
    public String cacheDirPath;

    /**
     * Returns null both for null input and when canonicalization throws, so callers need only one
     * null check.
     */
    public static File canonicalOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    public static String canonicalPathOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Build the uri of a path.If path is not valid,return null.
     */
    public Uri buildUri(File file, String authority) {
        // Canonicalizing first resolves ".." and symlinks, so the prefix test in toEncodedPath
        // compares real locations.
        String path = canonicalPathOrNull(file);
        if (path == null) {
            return null;
        }

        String encodePath = toEncodedPath(path);
        if (encodePath == null) {
            return null;
        }

        // The scheme is a fixed string, and the authority is passed through from the caller
        // unchanged.
        return new Uri.Builder().scheme(StringDecryptor._se_v1("").intern())
            .authority(authority)
            .encodedPath(encodePath)
            .build();
    }

    /**
     * Get the file associated with uri.
     * If the file is not located in the cache directory, null will be returned.
     */
    public File uriToFile(Uri uri) {
        String encodePath = uri.getEncodedPath();
        if (encodePath == null) {
            return null;
        }
        String path = decodeCachePath(encodePath);
        if (path == null) {
            return null;
        }
        return canonicalOrNull(new File(path));
    }

    /**
     * Get the cache file corresponding to the path.If path is not valid, returns null.
     *
     * @param path file path
     */
    public File resolveCacheFile(String path) {
        String cachePath = getCacheDirPath();
        if (cachePath == null) {
            return null;
        }
        // Resolves path relative to the cache directory, and gives null when no directory could be
        // determined.
        return canonicalOrNull(new File(cachePath, path));
    }

    public final String getCacheDirPath() {
        // Goes through Preconditions.checkNotNull, so setContext must have supplied a context
        // first.
        Context ctx = Preconditions.checkNotNull(context,
            StringDecryptor._se_v1("").intern());
        // The lock makes concurrent first calls compute the path only once. After that the cached
        // value is returned.
        synchronized (this) {
            if (cacheDirPath == null) {
                if (ctx.getExternalCacheDir() != null) {
                    cacheDirPath = canonicalPathOrNull(ctx.getExternalCacheDir());
                }
                else {
                    cacheDirPath = canonicalPathOrNull(ctx.getFilesDir());
                }
            }
            return cacheDirPath;
        }
    }

    public void setContext(Context context) {
        if (this.context == null) {
            Preconditions.checkNotNull(context, StringDecryptor._se_v1("").intern());
            this.context = context;
        }
    }

    public final String toEncodedPath(String absPath) {
        String cacheDir = getCacheDirPath();
        if (cacheDir == null) {
            return null;
        }
        // Files outside the cache directory get no URI.
        if (!absPath.startsWith(cacheDir)) {
            return null;
        }
        // If the directory already ends with the fixed string, the relative part starts right
        // after it; otherwise one extra character, the separator, is skipped. For example, if
        // "/a/c" does not end with it, pos is 5 and "/a/c/x.apk" gives "x.apk".
        int pos = cacheDir.endsWith(StringDecryptor._se_v1("").intern())
            ? cacheDir.length()
            : cacheDir.length() + 1;
        return Uri.encode(StringDecryptor._se_v1("").intern()) + '/'
            + absPath.substring(pos);
    }

    public final String decodeCachePath(String encodePath) {
        String cacheDir = getCacheDirPath();
        if (cacheDir == null) {
            return null;
        }
        // Searching from index 1 skips the leading slash. For "/seg/x.apk" this finds index 4, so
        // the first segment is "seg" and the rest is "x.apk".
        int firstSlashPos = encodePath.indexOf('/', 1);
        if (firstSlashPos < 0) {
            return null;
        }
        String first = Uri.decode(encodePath.substring(1, firstSlashPos));
        if (!StringDecryptor._se_v1("").intern().equals(first)) {
            return null;
        }
        // Re-canonicalizing the joined path resolves any ".." taken from the URI, and the
        // startsWith check below then rejects results outside the cache directory.
        String cachePath = canonicalPathOrNull(new File(cacheDir, Uri.decode(encodePath.substring(firstSlashPos + 1))));
        if (cachePath == null) {
            return null;
        }
        if (!cachePath.startsWith(cacheDir)) {
            return null;
        }
        return cachePath;
    }
}
