/*
 * Buffers event records in memory by error type, writes them to numbered cache files as
 * length-prefixed records, and later reads those files back to upload them. Records enter a map
 * that is set from outside; flushAll drains it by calling persistItems repeatedly, and each call
 * returns the records that did not fit so the next call can pick another file. uploadCachedFiles
 * moves and lists the cache files, decodes each one with readFileRecords, uploads the strings and
 * deletes the file. Reading and writing each take an exclusive lock on a companion file next to
 * the cache file. encodeData and decodeMessage either Base64-encode and cipher with a key derived
 * from the stats key, or use plain UTF-8, depending on the stats config.
 */
package com.xiaomi.stats.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.cache.ItemCache;
import com.xiaomi.channel.commonutils.logger.LogUtil;
import com.xiaomi.push.StringHelper;
import com.xiaomi.push.ClientReportHelper;
import com.xiaomi.push.ByteHelper;
import com.xiaomi.push.RecordCipher;
import com.xiaomi.push.FileHelper;
import com.xiaomi.stats.event.BaseRecord;
import com.xiaomi.stats.event.EventRecord;
import com.xiaomi.stats.upload.StatsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FileItemCache implements ItemCache {
    public Context context;
    /**
     * Records waiting to be written, keyed by error type as a string. It stays null until
     * setPendingItems is called, and while it is null addItem drops records and flushAll returns
     * at once.
     */
    private HashMap<String, ArrayList<BaseRecord>> pendingItems;

    public FileItemCache(Context context) {
        this.context = context;
    }

    /**
     * Reverses encodeData by decrypting with the derived key and then Base64-decoding, or by
     * reading plain UTF-8. It returns null for empty input, a missing key or any cipher failure,
     * and readFileRecords then skips that record.
     */
    private String decodeMessage(byte[] recordBytes) {
        if (recordBytes.length <= 0) {
            return null;
        }

        // The mode is taken from the config at read time and is not stored with the record.
        if (StatsManager.getInstance(this.context).getConfig().enabled) {
            String decodeKey = ClientReportHelper.getStatsKey(this.context);
            if (TextUtils.isEmpty(decodeKey)) {
                return null;
            }
            byte[] keyBytes = ClientReportHelper.getCipherKey(decodeKey);
            if (keyBytes == null || keyBytes.length <= 0) {
                return null;
            }
            try {
                return StringHelper.fromUtf8(Base64.decode(RecordCipher.decrypt(keyBytes, recordBytes), Base64.NO_WRAP));
            } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
                LogUtil.logException(e);
                return null;
            }
        }
        return StringHelper.fromUtf8(recordBytes);

    }

    /**
     * Returns the decoded records in file order. Any exception is logged and the records read
     * before it are still returned.
     */
    private List<String> readFileRecords(String path) {
        List<String> records = new ArrayList<>();

        FileInputStream fis = null;
        byte[] magicNumberBuffer = new byte[4];
        byte[] lengthBuffer = new byte[4];

        try {
            fis = new FileInputStream(new File(path));
            // each record: magic number, payload length, payload; reading stops at the first malformed record
            while (true) {
                int bytesRead = fis.read(magicNumberBuffer);
                if (bytesRead == -1) {
                    break;
                }

                String errorMsg = StringDecryptor._se_v1("").intern();
                // A short read or a different magic value means the stream is out of step, so the
                // rest of the file is abandoned instead of being searched for the next record.
                if (bytesRead != 4 || ByteHelper.toInt(magicNumberBuffer) != -573785174) {
                    LogUtil.logWarning(errorMsg);
                    break;
                } else if ((bytesRead = fis.read(lengthBuffer)) == -1) {
                    break;
                } else if (bytesRead != 4) {
                    LogUtil.logWarning(StringDecryptor._se_v1("").intern());
                    break;
                } else {
                    int length = ByteHelper.toInt(lengthBuffer);
                    // This is the same 4096-byte limit that persistItems checks before writing, so
                    // a zero, negative or larger length is treated as corruption.
                    if (length <= 0 || length > 4096) {
                        LogUtil.logWarning(StringDecryptor._se_v1("").intern());
                        break;
                    } else {
                        byte[] dataBuffer = new byte[length];
                        // A partial payload, as at a truncated end of file, stops reading.
                        if (fis.read(dataBuffer) != length) {
                            LogUtil.logWarning(StringDecryptor._se_v1("").intern());
                            break;
                        } else {
                            String record = decodeMessage(dataBuffer);
                            // Records that decode to null or empty text are dropped, but reading
                            // goes on with the next record.
                            if (!TextUtils.isEmpty(record)) {
                                records.add(record);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            FileHelper.closeQuietly(fis);
        }
        return records;

    }

    /**
     * Releases the lock only if it is still valid, and logs a failed release so the file is still
     * closed afterwards.
     */
    private static void releaseFileLock(RandomAccessFile rAccessFile, FileLock fileLock) {
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }

        FileHelper.closeQuietly(rAccessFile);
    }

    /**
     * Appends items to one cache file. It returns the unwritten tail when that file stops
     * accepting records, and returns null when all items were handled, when no file was free or
     * when writing failed. The file name comes from the error type of items[0] only, so callers
     * must pass a non-empty array with a non-null first element, as flushAll does.
     */
    private BaseRecord[] persistItems(BaseRecord[] items) {
        BaseRecord item = items[0];
        BufferedOutputStream bos = null;
        RandomAccessFile file = null;
        FileLock fileLock = null;
        File cacheDir = this.context.getExternalFilesDir(StringDecryptor._se_v1("").intern());
        String logFilePath = null;
        String filePrefix = String.valueOf(item.errorType);

        // pick the first numbered cache file that can still take records
        if (cacheDir != null) {
            String baseCacheFilePath = cacheDir.getAbsolutePath() + File.separator + filePrefix;

            // Tries suffixes 0 to 99. For example, the prefix "3" gives paths ending in "30", "31"
            // and so on up to "399", and the first path that canWriteFile accepts is used. If none
            // is accepted, the method returns null and the batch is abandoned.
            for (int i = 0; i < 100; ++i) {
                String potentialFilePath = baseCacheFilePath + i;
                if (ClientReportHelper.canWriteFile(this.context, potentialFilePath)) {
                    logFilePath = potentialFilePath;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(logFilePath)) {
            return null;
        }
        String logFileTmpPath = logFilePath + StringDecryptor._se_v1("").intern();

        try {
            File logFileTmp = new File(logFileTmpPath);
            FileHelper.createFileIfNeeded(logFileTmp);

            file = new RandomAccessFile(logFileTmp, StringDecryptor._se_v1("").intern());
            // lock() blocks until no other holder of this file's lock remains, and the lock is
            // held through the whole append.
            fileLock = file.getChannel().lock();

            File logFile = new File(logFilePath);

            // Append mode keeps the records already in the file.
            bos = new BufferedOutputStream(new FileOutputStream(logFile, true));

            for (int index = 0; index < items.length; index++) {
                BaseRecord itemToWrite = items[index];
                if (itemToWrite == null) {
                    continue;
                }

                byte[] recordBytes = encodeData(itemToWrite.toJsonString());
                // Records that encode to nothing or to more than 4096 bytes are skipped with a
                // warning, because readFileRecords would stop at such a length.
                if (recordBytes == null || recordBytes.length <= 0 || recordBytes.length > 4096) {

                    LogUtil.logWarning(StringDecryptor._se_v1("").intern());
                } else {
                    // the file is full: hand the rest back to be written to the next file
                    if (!ClientReportHelper.canWriteFile(this.context, logFilePath)) {
                        // For example, with 10 items and the file refusing more at index 6, items
                        // 6 to 9 are returned. The finally block still closes the stream and
                        // releases the lock.
                        BaseRecord[] remainingItems = new BaseRecord[items.length - index];
                        System.arraycopy(items, index, remainingItems, 0, remainingItems.length);
                        return remainingItems;
                    }
                    // Each record is a 4-byte magic value, a 4-byte payload length and the
                    // payload, which is the layout readFileRecords parses. Flushing after each
                    // record puts it on disk before the next canWriteFile check.
                    bos.write(ByteHelper.toBytes(-573785174));
                    bos.write(ByteHelper.toBytes(recordBytes.length));
                    bos.write(recordBytes);
                    bos.flush();
                }
            }
        } catch (Exception e) {
            // After an exception nothing is returned, so flushAll's loop ends and the unwritten
            // items are lost when the map is cleared.
            LogUtil.logError(StringDecryptor._se_v1("").intern(), e);
        } finally {
            FileHelper.closeQuietly(bos);
            releaseFileLock(file, fileLock);
        }
        return null;
    }

    /**
     * When the config is enabled, this returns null if the key is empty, or if the UTF-8 message
     * or the derived key is one byte or shorter. For example, the text "a" is never stored in that
     * mode. Otherwise it returns plain UTF-8.
     */
    private byte[] encodeData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (StatsManager.getInstance(this.context).getConfig().enabled) {
            String encryptKey = ClientReportHelper.getStatsKey(this.context);
            byte[] messageBytes = StringHelper.toUtf8(data);
            if (!TextUtils.isEmpty(encryptKey) && messageBytes != null && messageBytes.length > 1) {
                byte[] keyBytes = ClientReportHelper.getCipherKey(encryptKey);
                try {
                    return keyBytes != null && keyBytes.length > 1 ? RecordCipher.encrypt(keyBytes, Base64.encode(messageBytes, Base64.NO_WRAP)) : null;
                } catch (Exception e) {
                    LogUtil.logException(e);
                    return null;
                }
            }
            return null;
        }
        return StringHelper.toUtf8(data);

    }

    @Override
    public final void uploadCachedFiles() {
        ClientReportHelper.moveFiles(this.context, StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        File[] filesList = ClientReportHelper.listFiles(this.context, StringDecryptor._se_v1("").intern());
        if (filesList != null && filesList.length > 0) {
            FileLock fileLock = null;
            RandomAccessFile file = null;
            File fileTmp = null;

            for (File logFile : filesList) {
                if (logFile != null) {
                    try {
                        // oversized files are dropped and only reported
                        if (logFile.length() > 5242880L) {
                            LogUtil.logWarning((new StringBuilder(StringDecryptor._se_v1("").intern())).append(logFile.getName()).append(StringDecryptor._se_v1("").intern()).append(logFile.length()).toString());
                            String fileName = logFile.getName();
                            String fileSize = Formatter.formatFileSize(this.context, logFile.length());
                            EventRecord event = StatsManager.getInstance(this.context).createEvent((new StringBuilder(StringDecryptor._se_v1("").intern())).append(fileName).append(StringDecryptor._se_v1("").intern()).append(fileSize).toString());
                            List<String> recordContents = new ArrayList<>();
                            recordContents.add(event.toJsonString());
                            uploadRecords(recordContents);
                            logFile.delete();
                            continue;
                        }

                        String logFilePath = logFile.getAbsolutePath();
                        String tmp = logFilePath + StringDecryptor._se_v1("").intern();
                        fileTmp = new File(tmp);
                        FileHelper.createFileIfNeeded(fileTmp);

                        file = new RandomAccessFile(fileTmp, StringDecryptor._se_v1("").intern());
                        fileLock = file.getChannel().lock();
                        // The file is deleted only after uploadRecords returns, so an exception
                        // before that leaves the file for a later pass.
                        List<String> recordContents = readFileRecords(logFilePath);
                        uploadRecords(recordContents);
                        logFile.delete();
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    } finally {
                        if (fileLock != null && fileLock.isValid()) {
                            try {
                                fileLock.release();
                            } catch (IOException e) {
                                LogUtil.logException(e);
                            }
                        }

                        FileHelper.closeQuietly(file);
                        // The companion file is removed after every file, whether or not the
                        // upload succeeded.
                        if (fileTmp != null) {
                            fileTmp.delete();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void addItem(BaseRecord item) {
        // Only EventRecord instances are queued. Other records, and all records added before
        // setPendingItems is called, are dropped without notice.
        if (!(item instanceof EventRecord)) {
            return;
        } else if (this.pendingItems == null) {
            return;
        }
        EventRecord eventRecord = (EventRecord) item;
        String type = String.valueOf(eventRecord.errorType);
        // Records are grouped by the errorType string, which persistItems also uses as the file
        // prefix.
        ArrayList<BaseRecord> recordList = this.pendingItems.get(type);
        if (recordList == null) {
            recordList = new ArrayList<>();
        }
        recordList.add(eventRecord);
        this.pendingItems.put(type, recordList);
    }

    @Override
    public final void setPendingItems(HashMap<String, ArrayList<BaseRecord>> pendingItems) {
        this.pendingItems = pendingItems;
    }

    /**
     * Both the oversized-file reports and the regular file contents are uploaded through this
     * method.
     */
    public void uploadRecords(List<String> list) {
        ClientReportHelper.uploadData(this.context, list);
    }

    @Override
    public final void flushAll() {
        // Writes each type's list by feeding the remainder from persistItems back in until it
        // returns null, then clears the whole map, including records that could not be written.
        HashMap<String, ArrayList<BaseRecord>> itemsMap = this.pendingItems;

        if (itemsMap == null) {
            return;
        } else if (itemsMap.size() > 0) {
            for (String key : this.pendingItems.keySet()) {
                ArrayList<BaseRecord> recordsList = this.pendingItems.get(key);
                if (recordsList != null && recordsList.size() > 0) {
                    BaseRecord[] records = new BaseRecord[recordsList.size()];
                    recordsList.toArray(records);
                    if (records.length == 0 || records[0] == null) {
                        LogUtil.logError(StringDecryptor._se_v1("").intern());
                        continue;
                    }

                    // For example, if the first file stops accepting after 100 of 150 records, the
                    // call returns the last 50, and the next call searches the suffixes again for
                    // a writable file.
                    while (true) {
                        if (records == null || records.length <= 0 || records[0] == null) {
                            break;
                        }
                        records = persistItems(records);
                    }
                }
            }
        }
        // The map is the same object passed to setPendingItems, so the caller's map is emptied as
        // well.
        this.pendingItems.clear();
    }
}
