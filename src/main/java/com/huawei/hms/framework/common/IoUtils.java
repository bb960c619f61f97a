/*
 * Reads a stream to its end into a byte array, and closes streams through a quiet-close helper.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import unnamed.IoUtils2;

public class IoUtils {
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks. The stream is left open, so the caller still owns it and must
        // close it.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void closeSecure(Closeable closeable) {
        IoUtils2.closeQuietly(closeable);
    }
}
