/*
 * Groups file helpers. computeFileDigest streams a file through a MessageDigest and returns the
 * digest as hex, or null on an empty path, an empty file or any caught error, each of which is
 * logged. Every exit of computeFileDigest closes the stream it opened. closeQuietly closes a
 * stream and logs instead of throwing, and deleteRecursively removes a file or a directory tree
 * depth first.
 */
package com.huawei.updatesdk.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.a.a.a;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtil {
    public static String computeFileDigest(String abspath, String digestType) {
        String closeErrorMessage = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        String digest = null;
        // A null or empty path returns null before any stream is opened.
        if (TextUtils.isEmpty(abspath)) {
            return null;
        }
        FileInputStream fs = null;
        try {
            // An unknown algorithm name throws NoSuchAlgorithmException, which leads to null
            // below.
            MessageDigest algorithm = MessageDigest.getInstance(digestType);
            fs = new FileInputStream(abspath);
            // The file is read in 1024-byte blocks, so a 3000-byte file takes reads of 1024, 1024
            // and 952 bytes before -1.
            byte[] buffer = new byte[1024];
            long readed = 0;
            while (true) {
                int len = fs.read(buffer);
                if (len == -1) {
                    break;
                }
                algorithm.update(buffer, 0, len);
                // readed is a long, so the count does not overflow on files over 2 GiB; it only
                // decides whether a digest is made.
                readed += len;
            }
            // An empty file yields no digest
            if (readed > 0) {
                digest = ByteArrayBuilder.toHex(algorithm.digest());
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    a.c(tag, closeErrorMessage);
                }
            }
            return digest;
        } catch (NoSuchAlgorithmException e2) {
            a.a(tag, StringDecryptor.decrypt("").intern(), e2);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e3) {
                    a.c(tag, closeErrorMessage);
                }
            }
            return null;
        } catch (FileNotFoundException e4) {
            a.a(tag, StringDecryptor.decrypt("").intern(), e4);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e5) {
                    a.c(tag, closeErrorMessage);
                }
            }
            return null;
        } catch (IOException e6) {
            a.a(tag, StringDecryptor.decrypt("").intern(), e6);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e7) {
                    a.c(tag, closeErrorMessage);
                }
            }
            return null;
        } catch (IllegalArgumentException e8) {
            a.a(tag, StringDecryptor.decrypt("").intern(), e8);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e9) {
                    a.c(tag, closeErrorMessage);
                }
            }
            return null;
        } catch (IndexOutOfBoundsException e10) {
            a.a(tag, StringDecryptor.decrypt("").intern(), e10);
            if (fs != null) {
                try {
                    fs.close();
                    return null;
                } catch (IOException e11) {
                    a.c(tag, closeErrorMessage);
                    return null;
                }
            } else {
                return null;
            }
        } catch (Throwable th) {
            // Any other throwable, such as an Error, still closes the stream and is then rethrown
            // to the caller.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e12) {
                    a.c(tag, closeErrorMessage);
                }
            }
            throw th;
        }
    }

    public static void closeQuietly(Closeable target) {
        // A null target is skipped, and an IOException from close is logged and swallowed, so a
        // close in a finally block cannot replace an earlier exception.
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                a.a(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        // A path that is null or already gone counts as deleted and returns true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // listFiles returns null on an I/O error, and in that case only the directory itself is
        // tried.
        File[] children = file.listFiles();
        if (!(children == null || children.length <= 0)) {
            for (File child : children) {
                // The children's results are ignored, but a child left behind makes the final
                // delete fail because File.delete refuses a non-empty directory, so a folder
                // holding one undeletable file gives false.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
