/*
 * Wraps response bytes, decoding them as UTF-8 text or writing them to a file.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The bytes a server answered with.
 */
public final class ResponseBody {
    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public String string() throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void file(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // Creates missing parent directories first.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, and try-with-resources closes it even if
        // the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
