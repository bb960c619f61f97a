/*
 * Downloads the file described by a DownloadRequest into a local file chosen by UpdateProvider,
 * and reports each outcome to a DownloadListener as an integer status. startDownload checks the
 * request, external storage, the target directory and free space, then calls doDownload.
 * doDownload either starts fresh or resumes from a persisted UpdateRecord, and hands a
 * progress-reporting stream to the HttpDownloader. The stream saves the byte count as it writes,
 * so an interrupted transfer can continue later; cancel and the stream's callbacks share the
 * listener and targetFile.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import unnamed.IoUtils2;
import unnamed.Preconditions;

/**
 * Update download task.
 */
public class UpdateDownloadTask implements DownloadTask {

    public final Context context;

    public final DownloadSource transport = new HttpDownloader();

    /**
     * Persisted record holding url, size, hash and the bytes written so far; doDownload loads it
     * by file name.
     */
    public final UpdateRecord connection = new UpdateRecord();

    /**
     * Set by startDownload and passed with every listener callback; it is null until then.
     */
    public File targetFile;

    public DownloadListener listener;

    public UpdateDownloadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Wraps the target file in a stream whose writes save the byte count and send status 2100 with
     * the bytes so far and totalSize.
     */
    public final RandomAccessFileOutputStream createFileStream(File file, int totalSize, String fileName) throws IOException {
        return new RandomAccessFileOutputStream(file, totalSize) {
            public long lastNotifyTime = 0L;
            // Starts from the saved count, so progress after a resume includes bytes already on
            // disk: resuming at 5000 bytes and writing 1000 reports 6000.
            public int downloadedBytes = UpdateDownloadTask.this.connection.getCount();

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                super.write(buffer, offset, count);
                this.downloadedBytes += count;
                // Past this byte count, writes still reach the file, but no progress is saved or
                // reported.
                if (downloadedBytes > 200 * 1024 * 1024) {
                    return; // 200MB
                }
                long now = System.currentTimeMillis();
                // notify at most once per second
                if (Math.abs(now - this.lastNotifyTime) > 1000L) {
                    this.lastNotifyTime = now;
                    this.notifyProgress(this.downloadedBytes);
                }

                // The last chunk may fall inside the throttle window, so reaching totalSize
                // reports once more, possibly repeating a report just made.
                if (this.downloadedBytes == totalSize) {
                    this.notifyProgress(this.downloadedBytes);
                }

            }

            public final void notifyProgress(int progress) {
                // Saving under fileName lets a later doDownload resume from this count.
                UpdateDownloadTask.this.connection.setCountAndSave(UpdateDownloadTask.this.getContext(), progress, fileName);
                UpdateDownloadTask.this.notifyListener(2100, progress, totalSize);
            }
        };
    }

    @Override
    public void cancel() {
        HMSLog.i(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern());
        // Clearing the listener first means the 2101 sent when doDownload then throws
        // CancelledException reaches no one.
        this.setListener((DownloadListener)null);
        this.transport.cancel();
    }

    /**
     * Synchronized with setListener, so a cancel on another thread cannot replace the listener in
     * the middle of a callback.
     */
    public final synchronized void notifyListener(int status, int received, int total) {
        if (this.listener != null) {
            this.listener.onDownloadStatus(status, received, total, this.targetFile);
        }

    }

    public final synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void startDownload(DownloadListener listener, DownloadRequest downloadRequest) {
        // Checked first, because every failure path below reports through this listener.
        Preconditions.checkNotNull(listener, H33dc6ddd._se_v1("").intern());
        String TAG = H33dc6ddd._se_v1("").intern();
        HMSLog.i(TAG, H33dc6ddd._se_v1("").intern());

        this.setListener(listener);

        // check parameter
        if (downloadRequest == null || !downloadRequest.isValid()) {
            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
            this.notifyListener(2201, 0, 0);
            return;
        }

        String mountedState = H33dc6ddd._se_v1("").intern();
        if (!mountedState.equals(Environment.getExternalStorageState())) {
            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
            this.notifyListener(2204, 0, 0);
            return;
        }

        String apkMd5 = downloadRequest.fileName;
        if (TextUtils.isEmpty(apkMd5)) {
            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
            this.notifyListener(2201, 0, 0);
            return;
        }

        this.targetFile = UpdateProvider.getLocalFile(this.context, apkMd5 + H33dc6ddd._se_v1("").intern());

        if (this.targetFile == null) {
            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
            this.notifyListener(2204, 0, 0);
            return;
        }
        // create target file's directory
        File targetFileParentFile = this.targetFile.getParentFile();
        // mkdirs returns false when the directory already exists, so the isDirectory check still
        // accepts an existing directory.
        if (targetFileParentFile == null || !targetFileParentFile.mkdirs() && !targetFileParentFile.isDirectory()) {
            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
            this.notifyListener(2201, 0, 0);
        } else {
            // check free space
            long usableSpace = targetFileParentFile.getUsableSpace();
            // Free space must be three times the request size: a 10 MB download needs 30 MB
            // usable.
            long requiredSpace = downloadRequest.size * 3;
            if (usableSpace < requiredSpace) {
                HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
                this.notifyListener(2203, 0, 0);
                return;
            }

            try {
                this.doDownload(downloadRequest);
            } catch (CancelledException e) {
                HMSLog.w(TAG, H33dc6ddd._se_v1("").intern());
                this.notifyListener(2101, 0, 0);
            }

        }
    }

    /**
     * Do download.
     *
     * @param request {@link DownloadRequest}
     * @throws CancelledException if the download is canceled.
     */
    public void doDownload(DownloadRequest request) throws CancelledException {
        String TAG = H33dc6ddd._se_v1("").intern();
        HMSLog.i(TAG, H33dc6ddd._se_v1("").intern());

        RandomAccessFileOutputStream stream = null;

        try {
            String apkMd5 = request.fileName;
            if (TextUtils.isEmpty(apkMd5)) {
                HMSLog.e(TAG, H33dc6ddd._se_v1("").intern());
                this.notifyListener(2201, 0, 0);
                return;
            }

            // Loads the record saved under the same name; matches compares it with this request's
            // url, size and hash.
            this.connection.load(this.getContext(), apkMd5);
            boolean recordMatched = this.connection.matches(request.url, request.size, request.hash);
            if (recordMatched) {
                // A count equal to the record's version is taken as a complete file; only a failed
                // hash check makes it restart from zero through set.
                if (this.connection.getCount() == this.connection.getVersion()) {
                    // file was already downloaded.
                    if (!FileUtil.verifyHash(request.hash, this.targetFile)) {
                        this.connection.set(request.url, request.size, request.hash);
                        stream = this.createFileStream(this.targetFile, request.size, apkMd5);
                    } else {
                        this.notifyListener(2000, 0, 0);
                        return;
                    }
                } else {
                    stream = this.createFileStream(this.targetFile, request.size, apkMd5);
                    // A partial earlier transfer continues writing at the saved count instead of
                    // overwriting from the start.
                    stream.seek(this.connection.getCount());
                }
            } else {
                // A different or missing record is reset to this request, and writing starts from
                // the beginning.
                this.connection.set(request.url, request.size, request.hash);
                stream = this.createFileStream(this.targetFile, request.size, apkMd5);
            }

            // Passes the record's count and version with the stream; the call returns an HTTP
            // response code.
            int responseCode = this.transport.download(request.url, stream, this.connection.getCount(), this.connection.getVersion(), this.context);
            // Both 200 and 206 count as success, but the file is accepted only if its hash
            // matches; otherwise the status is 2202.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                boolean verified = FileUtil.verifyHash(request.hash, this.targetFile);
                if (verified) {
                    this.notifyListener(2000, 0, 0);
                    return;
                }

                this.notifyListener(2202, 0, 0);
                return;
            }

            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern() + responseCode);
            this.notifyListener(2201, 0, 0);
        } catch (IOException e) {
            // An IOException from creating, seeking or downloading ends as failure 2201.
            HMSLog.e(TAG, H33dc6ddd._se_v1("").intern() + e.getMessage());
            this.notifyListener(2201, 0, 0);
            return;
        } finally {
            // Runs on every exit, including early returns and a CancelledException passed up to
            // startDownload, so the transport and stream are closed each time.
            this.transport.close();
            IoUtils2.closeQuietly(stream);
        }

    }

}
