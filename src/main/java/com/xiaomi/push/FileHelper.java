/*
 * closeQuietly ignores null and swallows an IOException from close. createFileIfNeeded makes any
 * missing parent directories and then the file, and leaves an existing file untouched.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/* File helpers of the statistics cache. */
public final class FileHelper {
    private FileHelper() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void createFileIfNeeded(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The result of mkdirs is not checked, so a parent that cannot be made shows up here
            // as an IOException.
            file.createNewFile();
        }
    }
}
