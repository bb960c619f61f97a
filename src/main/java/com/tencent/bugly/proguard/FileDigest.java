/*
 * Digests a file's bytes with the named algorithm, streaming them in 8 KB chunks. Each byte of the
 * digest is written through a fixed format, and the results are joined into one string.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/* File digests. */
public final class FileDigest {
    private FileDigest() {
    }

    /* The upper-case hex digest of the file, or null when it can't be made. */
    public static String hexDigest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(StringDecryptor.decrypt("").intern(), b));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unreadable file and an unknown algorithm both give null, which callers must treat
            // as no match.
            return null;
        }
    }
}
