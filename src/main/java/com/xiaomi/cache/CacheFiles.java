/*
 * Keeps running count and duration totals for performance records in a text file, one line per
 * record key. appendRecords locks a companion lock file, loads the existing lines with readMap,
 * adds each incoming record's count and duration to the stored totals, and rewrites the whole file
 * through writeMap. readFile takes the same lock, rebuilds records from each line with parseEntry
 * and parseValues, and returns them as JSON strings. The key that keyOf builds from errorType,
 * name, level and code is both the file's line key and the field layout parseEntry reads back.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.LogUtil;
import com.xiaomi.push.FileHelper;
import com.xiaomi.stats.event.BaseRecord;
import com.xiaomi.stats.event.PerformanceRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFiles {
    /**
     * Joins errorType, name, level and code in that order with one separator between them; for
     * example errorType 1, name "x", level 2 and code 5 give "1", separator, "x", separator, "2",
     * separator, "5". StatsCache.add also uses this key to merge matching records in memory.
     */
    public static String keyOf(PerformanceRecord performanceRecord) {
        int errorType = performanceRecord.errorType;
        String separator = StringDecryptor._se_v1("").intern();
        return errorType + separator + performanceRecord.name + separator + performanceRecord.level + separator + performanceRecord.code;
    }

    /* Reads the cached records while holding a lock on the companion lock file, which is deleted afterwards. */
    public static List<String> readFile(String path) {
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            File lockFile = null;
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            BufferedReader bufferedReader = null;
            try {
                // The lock file name is the data path plus a suffix, built the same way in
                // appendRecords, so readers and writers contend for the same lock.
                lockFile = new File(path + StringDecryptor._se_v1("").intern());
                FileHelper.createFileIfNeeded(lockFile);
                randomAccessFile = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
                // lock() blocks until the lock is granted, so reading waits for an appendRecords
                // that holds it to finish its rewrite.
                fileLock = randomAccessFile.getChannel().lock();
                bufferedReader = new BufferedReader(new FileReader(path));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Each line is split into a key part and a value part; lines with fewer than
                    // two non-empty parts are skipped.
                    String[] split = readLine.split(StringDecryptor._se_v1("").intern());
                    if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                        PerformanceRecord parseEntry = parseEntry(split[0]);
                        long[] parseValues;
                        // A line is kept only if both parts parse. A value with fewer than two
                        // fields makes parseValues return zeros, not null, so such a line yields
                        // count 0 and duration 0 instead of being dropped.
                        if (parseEntry != null && (parseValues = parseValues(split[1])) != null) {
                            parseEntry.count = parseValues[0];
                            parseEntry.duration = parseValues[1];
                        } else {
                            parseEntry = null;
                        }
                        if (parseEntry != null) {
                            // The catch only logs, so records read before an exception stay in the
                            // returned list.
                            arrayList.add(parseEntry.toJsonString());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                // This cleanup runs after success and after failure: the lock is released before
                // its file is closed, and the lock file is deleted afterwards.
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        LogUtil.logException(e);
                    }
                }
                FileHelper.closeQuietly(randomAccessFile);
                FileHelper.closeQuietly(bufferedReader);
                if (lockFile != null) {
                    lockFile.delete();
                }
            }
        }
        return arrayList;
    }

    /* Rewrites the file with one "key, separator, value" line per entry. */
    private static void writeMap(String path, HashMap<String, String> hashMap) {
        // With an empty path or a null or empty map nothing is written, and any existing file is
        // left as it is.
        if (!TextUtils.isEmpty(path) && hashMap != null && hashMap.size() != 0) {
            File file = new File(path);
            if (file.exists()) {
                // The old file is removed first, so the rewrite holds exactly the map's entries.
                // HashMap iteration order means line order is not fixed between writes.
                file.delete();
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (String key : hashMap.keySet()) {
                    String value = hashMap.get(key);
                    bufferedWriter.write(key + StringDecryptor._se_v1("").intern() + value);
                    bufferedWriter.newLine();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                FileHelper.closeQuietly(bufferedWriter);
            }
        }
    }

    public static void appendRecords(String path, BaseRecord[] baseRecordArr) {
        // The array must be non-null because its length is read before any other check; an empty
        // array or an empty path does nothing.
        if (baseRecordArr.length > 0 && !TextUtils.isEmpty(path)) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            try {
                File lockFile = new File(path + StringDecryptor._se_v1("").intern());
                FileHelper.createFileIfNeeded(lockFile);
                randomAccessFile = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
                // The lock is held across the read, merge and rewrite, so another holder of the
                // same lock file cannot run its own update in between and lose counts.
                fileLock = randomAccessFile.getChannel().lock();
                HashMap<String, String> readMap = readMap(path);
                for (BaseRecord baseRecord : baseRecordArr) {
                    if (baseRecord != null) {
                        // Every non-null element is cast to PerformanceRecord; a record is merged
                        // only when its count is positive and its duration is not negative.
                        PerformanceRecord performanceRecord = (PerformanceRecord) baseRecord;
                        String keyOf = keyOf(performanceRecord);
                        long count = performanceRecord.count;
                        long duration = performanceRecord.duration;
                        if (!TextUtils.isEmpty(keyOf) && count > 0 && duration >= 0) {
                            String storedValue = readMap.get(keyOf);
                            boolean isEmpty = TextUtils.isEmpty(storedValue);
                            String separator = StringDecryptor._se_v1("").intern();
                            StringBuilder sb = new StringBuilder();
                            // A key not yet in the file stores the incoming values alone. For an
                            // existing key, a stored count of 3 and duration of 100 plus an
                            // incoming count of 2 and duration of 50 give a count of 5 and a
                            // duration of 150.
                            if (isEmpty) {
                                sb.append(count);
                                sb.append(separator);
                                sb.append(duration);
                            } else {
                                long[] parseValues = parseValues(storedValue);
                                if (parseValues != null && parseValues[0] > 0 && parseValues[1] >= 0) {
                                    sb.append(count + parseValues[0]);
                                    sb.append(separator);
                                    sb.append(duration + parseValues[1]);
                                } else {
                                    sb.append(count);
                                    sb.append(separator);
                                    sb.append(duration);
                                }
                            }
                            readMap.put(keyOf, sb.toString());
                        }
                    }
                }
                // The whole merged map is written back, including keys this call did not touch.
                writeMap(path, readMap);
            } catch (Throwable th) {
                LogUtil.logInfo(StringDecryptor._se_v1("").intern());
            } finally {
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        LogUtil.logException(e);
                    }
                }
                FileHelper.closeQuietly(randomAccessFile);
            }
        }
    }

    /**
     * Splits on the separator, trims both parts and parses the first two as count and duration,
     * ignoring any further parts. Fewer than two parts give zeros, and a non-numeric part gives
     * null.
     */
    private static long[] parseValues(String str) {
        long[] values = new long[2];
        try {
            String[] split = str.split(StringDecryptor._se_v1("").intern());
            if (split.length >= 2) {
                values[0] = Long.parseLong(split[0].trim());
                values[1] = Long.parseLong(split[1].trim());
            }
            return values;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * Loads the first two parts of each valid line as key and value; a later duplicate key
     * overwrites an earlier one. A missing file gives an empty map and a read error gives the
     * entries read so far. It takes no lock itself; appendRecords calls it while already holding
     * one.
     */
    private static HashMap<String, String> readMap(String path) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(path));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    String[] split = readLine.split(StringDecryptor._se_v1("").intern());
                    if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                        hashMap.put(split[0], split[1]);
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                FileHelper.closeQuietly(bufferedReader);
            }
        }
        return hashMap;
    }

    /**
     * Reads fields 0 to 3 of a key as errorType, name, level and code, the order keyOf writes
     * them. Empty input, or fewer than four non-empty fields, gives null.
     */
    private static PerformanceRecord parseEntry(String str) {
        PerformanceRecord performanceRecord = null;
        try {
            String[] strArr;
            if (TextUtils.isEmpty(str)) {
                strArr = null;
            } else {
                strArr = str.split(StringDecryptor._se_v1("").intern());
            }
            if (strArr != null && strArr.length >= 4 && !TextUtils.isEmpty(strArr[0]) && !TextUtils.isEmpty(strArr[1])
                    && !TextUtils.isEmpty(strArr[2]) && !TextUtils.isEmpty(strArr[3])) {
                performanceRecord = new PerformanceRecord();
                performanceRecord.errorType = Integer.parseInt(strArr[0]);
                performanceRecord.name = strArr[1];
                performanceRecord.level = Integer.parseInt(strArr[2]);
                performanceRecord.code = Integer.parseInt(strArr[3]);
            }
        } catch (Exception e) {
            LogUtil.logInfo(StringDecryptor._se_v1("").intern());
        }
        return performanceRecord;
    }
}
