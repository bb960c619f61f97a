/*
 * Unpacks a zip archive into a target folder and reports whether any bytes were written.
 * hasExtractedFiles runs extractEntries, which walks the file entries, creates missing parent
 * folders and streams each entry through copyStream, summing the bytes. When the first entry's
 * top-level folder path differs from the target path, that folder is copied to the target path and
 * removed afterwards. The archive is then deleted by deleteZipFile, even when extraction stopped
 * on a caught exception.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private static final int BUFFER_SIZE = 8192;

    private final File zipFile;
    private final File targetDir;
    /**
     * Absolute form of targetDir, compared with the extracted root folder path to decide whether
     * the copy step is needed.
     */
    private final String targetPath;
    public
    ZipExtractor(String zipFilePath, String targetDstPath) {
        zipFile = new File(zipFilePath);
        targetDir = new File(targetDstPath);
        targetPath = targetDir.getAbsolutePath();
        String zipMessage = StringDecryptor.decrypt("").intern() + zipFile.toString();
        String tag = StringDecryptor.decrypt("").intern();
        DebugLogger.i(tag, zipMessage);
        DebugLogger.i(tag, StringDecryptor.decrypt("").intern() + targetDir.toString());
    }

    /**
     * Copies everything from in to out through 8192-byte buffers, then closes both streams, and
     * returns the number of bytes written.
     */
    private int copyStream(InputStream in, OutputStream out) {
        String inputCloseErrorPrefix = StringDecryptor.decrypt("").intern();
        String outputCloseErrorPrefix = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);
        BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE);
        int count = 0;
        int total = 0;
        try {
            // A 20000-byte entry is read as 8192, 8192 and 3616 bytes, so total ends at 20000.
            while ((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bos.write(buffer, 0, count);
                total += count;
            }
            bos.flush();
        } catch (IOException e) {
            // After a read or write error the loop stops and the count so far is still returned,
            // so a partial copy adds to the caller's size.
            DebugLogger.e(tag, StringDecryptor.decrypt("").intern() + e.toString());
        } finally {
            // Each close has its own try, so a failure closing the output does not prevent closing
            // the input.
            try {
                bos.close();
            } catch (IOException closeError) {
                DebugLogger.e(tag, outputCloseErrorPrefix + closeError.toString());
            }
            try {
                bis.close();
            } catch (IOException closeError) {
                DebugLogger.e(tag, inputCloseErrorPrefix + closeError.toString());
            }
        }
        return total;
    }

    private void deleteZipFile() {
        // Returns quietly when the archive is already gone; the delete result is only logged,
        // never reported to the caller.
        if (zipFile == null || !zipFile.exists()) {
            return;
        }
        boolean deleted = zipFile.delete();
        String suffix = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        StringBuilder builder = new StringBuilder();
        String message;
        if (deleted) {
            message = StringDecryptor.decrypt("").intern();
        } else {
            message = StringDecryptor.decrypt("").intern();
        }
        DebugLogger.i(tag, builder.append(message).append(zipFile.toString()).append(suffix).toString());
    }

    private long extractEntries() {
        String separator = StringDecryptor.decrypt("").intern();
        String closeErrorPrefix = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        ZipFile opened = null;
        String rootName = null;
        boolean moved = false;
        long size = 0;
        // Thread CPU time, not wall-clock time, so the logged duration excludes time spent blocked
        // on I/O.
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            opened = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = opened.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; folders are created from the parent paths of file
                // entries instead.
                if (!entry.isDirectory()) {
                    String pathName = entry.getName();
                    // An entry name containing this marker aborts the whole extraction; the
                    // exception lands in the generic catch below, which closes the archive and
                    // skips the copy step.
                    if (pathName != null && pathName.contains(StringDecryptor.decrypt("").intern())) {
                        throw new Exception(StringDecryptor.decrypt("").intern());
                    }
                    if (rootName == null && pathName != null) {
                        // Only the first file entry sets rootName, taking the part before the
                        // first separator match (split treats it as a regex).
                        rootName = pathName.split(separator)[0];
                        DebugLogger.i(tag, StringDecryptor.decrypt("").intern() + targetDir + separator + rootName);
                    }
                    if (pathName != null) {
                        File file = new File(targetDir, pathName);
                        // The parent is never null because file is built under targetDir; a failed
                        // mkdirs is only logged, and the FileOutputStream below then throws an
                        // IOException.
                        if (!file.getParentFile().exists()) {
                            DebugLogger.i(tag, file.getParentFile().mkdirs()
                                    ? (StringDecryptor.decrypt("").intern() + file.getParentFile().getAbsolutePath())
                                    : (StringDecryptor.decrypt("").intern() + file.getParentFile().getAbsolutePath()));
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // Bytes accumulate across entries, so entries of 100 and 250 bytes give
                        // size 350.
                        size += copyStream(opened.getInputStream(entry), fos);
                        fos.close();
                    }
                }
            }
            // Relocate the extracted top-level folder when it is not the target folder itself
            if (!targetPath.equals(targetDir + separator + rootName)) {
                FileUtils.copyDirectory(targetDir + separator + rootName, targetPath);
                // Marks that the copy ran, so the source folder is deleted only after the archive
                // is closed.
                moved = true;
            }
            try {
                opened.close();
            } catch (IOException closeError) {
                DebugLogger.e(tag, closeErrorPrefix + closeError.toString());
            }
        } catch (ZipException e) {
            DebugLogger.e(tag, StringDecryptor.decrypt("").intern() + e.toString());
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException closeError) {
                    DebugLogger.e(tag, closeErrorPrefix + closeError.toString());
                }
            }
        } catch (IOException e) {
            DebugLogger.e(tag, closeErrorPrefix + e.toString());
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException closeError) {
                    DebugLogger.e(tag, closeErrorPrefix + closeError.toString());
                }
            }
        } catch (Exception e) {
            DebugLogger.e(tag, StringDecryptor.decrypt("").intern() + e.toString());
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException closeError) {
                    DebugLogger.e(tag, closeErrorPrefix + closeError.toString());
                }
            }
        } catch (Throwable th) {
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException closeError) {
                    DebugLogger.e(tag, closeErrorPrefix + closeError.toString());
                }
            }
            throw th;
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(tag, StringDecryptor.decrypt("").intern() + zipFile
                + StringDecryptor.decrypt("").intern() + (endTime - startTime));
        if (moved) {
            FileUtils.deleteDirectory(targetDir + separator + rootName);
        }
        // Runs after caught failures too, so a damaged archive is removed rather than retried.
        deleteZipFile();
        return size;
    }

    public boolean hasExtractedFiles() {
        // False when no bytes were written; an archive holding only empty files still creates them
        // but returns false.
        return extractEntries() > 0;
    }
}
