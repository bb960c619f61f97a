/*
 * Compresses a byte array to gzip in memory and closes streams quietly through IoUtils2, closing
 * the compressor on both the success and the failure path.
 */
package com.igexin.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import unnamed.IoUtils2;

/** Stream helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        IoUtils2.closeQuietly(closeable);
    }

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // finish() writes the gzip trailer before the bytes are copied out. Without it the
            // result would end early, because the close in finally runs only after the array is
            // taken.
            gzip.finish();
            return out.toByteArray();
        } catch (IOException e) {
            // An IOException yields null rather than an exception, so callers must check for it.
            return null;
        } finally {
            close(gzip);
        }
    }
}
