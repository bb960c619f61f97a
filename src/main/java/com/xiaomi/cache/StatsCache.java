/*
 * Collects performance records in memory, merging those with equal keys, then writes them to files
 * and later uploads them. add groups records by errorType and name, and within a group by
 * CacheFiles.keyOf, adding up count and duration. saveAll writes each group to a numbered file in
 * the app's external files directory through CacheFiles.appendRecords and then empties the map.
 * uploadPending moves saved files into a second directory, reads each one back with
 * CacheFiles.readFile, deletes it and passes its JSON lines to sendList. setCacheMap must supply
 * the map first, because add and saveAll do nothing while it is null.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.ClientReportHelper;
import com.xiaomi.stats.event.BaseRecord;
import com.xiaomi.stats.event.PerformanceRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatsCache implements CacheSink {
    /**
     * The outer key joins errorType and name; the inner key is CacheFiles.keyOf of the record.
     */
    private HashMap<String, HashMap<String, BaseRecord>> cacheMap;

    public Context context;

    public StatsCache(Context context) {
        this.context = context;
    }

    @Override // com.xiaomi.cache.CacheSink
    public final void uploadPending() {
        String sourceDir = StringDecryptor._se_v1("").intern();
        String targetDir = StringDecryptor._se_v1("").intern();
        // Files are moved into the target directory first, and then every file listed there is
        // processed.
        ClientReportHelper.moveFiles(context, sourceDir, targetDir);
        File[] files = ClientReportHelper.listFiles(context, targetDir);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    List<String> readFile = CacheFiles.readFile(file.getAbsolutePath());
                    // The file is deleted right after reading and before sending, so its records
                    // exist only in the list passed to sendList. A file that cannot be read yields
                    // an empty list, which is still sent.
                    file.delete();
                    sendList(readFile);
                }
            }
        }
    }

    @Override // com.xiaomi.cache.CacheSink
    public final void add(BaseRecord baseRecord) {
        if (baseRecord instanceof PerformanceRecord) {
            HashMap<String, HashMap<String, BaseRecord>> hashMap = this.cacheMap;
            if (hashMap != null) {
                PerformanceRecord performanceRecord = (PerformanceRecord) baseRecord;
                // Records that differ only in level or code share this group but get separate
                // inner keys.
                String groupKey = String.valueOf(performanceRecord.errorType) + StringDecryptor._se_v1("").intern() + performanceRecord.name;
                String keyOf = CacheFiles.keyOf(performanceRecord);
                HashMap<String, BaseRecord> records = hashMap.get(groupKey);
                if (records == null) {
                    records = new HashMap<>();
                }
                PerformanceRecord previousRecord = (PerformanceRecord) records.get(keyOf);
                // The incoming record absorbs the previous totals and then replaces it. For
                // example, a previous count of 2 and duration of 30 plus a new count of 1 and
                // duration of 10 store a count of 3 and a duration of 40. The caller's object is
                // changed.
                if (previousRecord != null) {
                    performanceRecord.count += previousRecord.count;
                    performanceRecord.duration += previousRecord.duration;
                }
                records.put(keyOf, performanceRecord);
                // This put is needed when the inner map was just created; for an existing group it
                // stores the same map again.
                hashMap.put(groupKey, records);
            }
        }
    }

    @Override // com.xiaomi.cache.CacheSink
    public final void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> hashMap) {
        this.cacheMap = hashMap;
    }

    /**
     * Public and not final, so a subclass can change how read lists are sent.
     */
    public void sendList(List<String> list) {
        ClientReportHelper.uploadData(this.context, list);
    }

    @Override // com.xiaomi.cache.CacheSink
    public final void saveAll() {
        String fileName;
        HashMap<String, HashMap<String, BaseRecord>> hashMap = this.cacheMap;
        if (hashMap != null) {
            if (hashMap.size() > 0) {
                for (String groupKey : this.cacheMap.keySet()) {
                    HashMap<String, BaseRecord> records = this.cacheMap.get(groupKey);
                    if (records != null && records.size() > 0) {
                        BaseRecord[] baseRecordArr = new BaseRecord[records.size()];
                        records.values().toArray(baseRecordArr);
                        // Records added through add share errorType and name within a group, so
                        // the first one can name the file.
                        BaseRecord baseRecord = baseRecordArr[0];
                        int errorType = baseRecord.errorType;
                        String name = baseRecord.name;
                        if (errorType <= 0 || TextUtils.isEmpty(name)) {
                            // An errorType that is not positive, or an empty name, leaves the file
                            // name empty, so the base path is the directory itself and the
                            // numbered candidates are the directory path plus an index.
                            fileName = "";
                        } else {
                            fileName = errorType + StringDecryptor._se_v1("").intern() + name;
                        }
                        File externalFilesDir = this.context.getExternalFilesDir(StringDecryptor._se_v1("").intern());
                        String targetPath = null;
                        String basePath = null;
                        if (externalFilesDir == null) {
                            // With no external directory the base path stays null, no file is
                            // chosen and the group is not written.
                            com.xiaomi.channel.commonutils.logger.LogUtil.logWarning(StringDecryptor._se_v1("").intern());
                        } else {
                            if (!externalFilesDir.exists()) {
                                externalFilesDir.mkdirs();
                            }
                            basePath = new File(externalFilesDir, fileName).getAbsolutePath();
                        }
                        if (!TextUtils.isEmpty(basePath)) {
                            // Use the first of up to 20 numbered files that can still be written to.
                            for (int index = 0; index < 20; index++) {
                                // The index is appended directly, so a base path ending in "name"
                                // gives candidates ending in "name0" through "name19".
                                String candidatePath = basePath + index;
                                if (ClientReportHelper.canWriteFile(this.context, candidatePath)) {
                                    targetPath = candidatePath;
                                    break;
                                }
                            }
                        }
                        // When no candidate is accepted the group is not written, and the clear
                        // below still removes it from memory.
                        if (!TextUtils.isEmpty(targetPath)) {
                            CacheFiles.appendRecords(targetPath, baseRecordArr);
                        }
                    }
                }
            }
            // The map is cleared even when it was empty. It is the same object passed to
            // setCacheMap, so the caller's reference sees it emptied too.
            this.cacheMap.clear();
        }
    }
}
