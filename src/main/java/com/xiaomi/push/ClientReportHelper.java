/*
 * getStatsKey makes a random key once, and getCipherKey digests it into cipher bytes. canWriteFile
 * limits a cache file to StatsManager's maxFileSize. moveFiles and listFiles work on the app's
 * external files directories by name, and uploadData passes record strings to ClientReportChannel.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.service.ClientReportChannel;
import com.xiaomi.stats.upload.StatsManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/* The statistics cache files: their key, their room, moving, listing and uploading them. */
public final class ClientReportHelper {
    private ClientReportHelper() {
    }

    /* The app's statistics key, made once and kept in shared preferences. */
    public static synchronized String getStatsKey(Context context) {
        // The method is synchronized so that two first calls cannot each create and store a
        // different key.
        android.content.SharedPreferences prefs = context.getSharedPreferences(StringDecryptor.decrypt("").intern(), Context.MODE_PRIVATE);
        String key = prefs.getString(StringDecryptor.decrypt("").intern(), null);
        if (key == null) {
            key = StringHelper.randomString(16);
            prefs.edit().putString(StringDecryptor.decrypt("").intern(), key).apply();
        }
        return key;
    }

    /* The cipher key of a statistics key: its MD5 digest. */
    public static byte[] getCipherKey(String key) {
        try {
            // Digests the key's UTF-8 bytes; returns null when the algorithm is unavailable, so
            // callers must handle null.
            return MessageDigest.getInstance(StringDecryptor.decrypt("").intern()).digest(StringHelper.toUtf8(key));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /* Whether the file may take more records: it is missing or below the configured size. */
    public static boolean canWriteFile(Context context, String path) {
        File file = new File(path);
        // The size is checked before a write, so a file can end up above the limit: with
        // maxFileSize 100, a 99-byte file still takes a 50-byte record.
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxFileSize;
    }

    public static void moveFiles(Context context, String fromDir, String toDir) {
        // getExternalFilesDir returns null when external storage is unavailable; otherwise it
        // creates the directory.
        File from = context.getExternalFilesDir(fromDir);
        File to = context.getExternalFilesDir(toDir);
        File[] files = from == null ? null : from.listFiles();
        // Does nothing when either directory is missing, or when both are the same, which would
        // rename files onto themselves.
        if (to == null || files == null || from.equals(to)) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                // Only regular files move and subdirectories stay. The result of renameTo is not
                // checked, so a file that cannot be moved stays where it was.
                file.renameTo(new File(to, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            // null means the directory or its listing is unavailable, while an existing empty
            // directory gives an empty array.
            return null;
        }
        List<File> result = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        return result.toArray(new File[0]);
    }

    public static void uploadData(Context context, List<String> records) {
        ClientReportChannel.upload(context, records);
    }
}
