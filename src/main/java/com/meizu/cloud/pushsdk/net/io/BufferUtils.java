/*
 * Wraps a stream and drains it into a byte array, 4096 bytes at a time, until read returns -1.
 */
package com.meizu.cloud.pushsdk.net.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole stream into memory. */
public class BufferUtils {
    private final InputStream source;

    private BufferUtils(InputStream source) {
        this.source = source;
    }

    public static BufferUtils buffer(InputStream source) {
        return new BufferUtils(source);
    }

    /**
     * The source is left open for the caller. An already-ended stream gives an empty array, and an
     * IOException in the middle drops whatever was already read.
     */
    public byte[] readByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = source.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
