/*
 * Downloads one file described by a DownloadInfo on an AsyncTask background thread into a storage
 * subdirectory, then checks the file against the expected size and digest. doInBackground
 * registers the task with TaskManager, resolves the directory and hands a file stream to
 * downloadStream, which reads the HTTPS body in 8 KB chunks. Status codes 2 to 5 travel as
 * Messages to DownloadHandler, which turns them into EventBus notifications and launches the
 * installer for a verified file. The connection and cancelled fields are shared with
 * cancelDownload, which runs on its own thread and disconnects the live connection to end the
 * transfer.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.event.EventBus;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.codec.FileUtil;
import com.huawei.updatesdk.a.a.a;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private DownloadInfo request;
    /**
     * Set in downloadStream and read by cancelDownload from another thread, so a cancel that
     * arrives before the connection opens finds null and only deletes the directory.
     */
    private HttpsURLConnection connection;
    /**
     * Set only by cancelDownload; downloadStream reads it after an unsuccessful transfer to report
     * status 3 instead of 5.
     */
    private boolean cancelled = false;

    /**
     * Stays null when the request key is empty, and every status update then carries a null key.
     */
    private String key;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates the task; detachHandler clears it.
     */
    private Handler handler = new DownloadHandler();

    public DownloadTask(DownloadInfo downloadInfo) {
        request = downloadInfo;
        if (!TextUtils.isEmpty(downloadInfo.getKey())) {
            key = downloadInfo.getKey();
        }
    }

    /**
     * Appends a fixed suffix to the storage path and creates the directory if needed; returns an
     * empty string when no storage path is known or mkdirs fails.
     */
    private static String createSaveDir() {
        String dirPath = ContextHolder.getInstance().getStoragePath();
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        dirPath = dirPath + StringDecryptor._se_v1("").intern();
        File file = new File(dirPath);
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!file.exists() && !file.mkdirs()) {
            return "";
        }
        return dirPath;
    }

    /**
     * Opens the target file in the given directory and delegates the transfer; when downloadStream
     * reports failure, the whole save directory is removed so no partial file remains.
     */
    private void download(DownloadInfo downloadInfo, String targetDirPath) {
        String TAG = StringDecryptor._se_v1("")
                .intern();
        String ERROR_MSG_6 = StringDecryptor._se_v1("")
                .intern();

        // A missing request or URL ends the task without sending any status message, unlike
        // failures inside downloadStream.
        if (null == downloadInfo || TextUtils.isEmpty(downloadInfo.getUrl())) {
            return;
        }
        String targetPath = targetDirPath + StringDecryptor._se_v1("")
                .intern();
        File targetFile = new File(targetPath);
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates any earlier file at this path, so each run starts writing
            // from zero bytes.
            fileOutputStream = new FileOutputStream(targetFile);
            if (!downloadStream(downloadInfo, fileOutputStream, targetPath)) {
                // Clean up the download directory when the download failed.
                FileUtil.deleteRecursively(new File(createSaveDir()));
            }
        } catch (FileNotFoundException e) {
            a.a(TAG, StringDecryptor._se_v1("").intern() + e.toString());
        } catch (Exception e) {
            a.a(TAG, StringDecryptor._se_v1("").intern() + e.toString());
        } finally {
            // On success the buffered wrapper has already closed this stream; this close covers
            // paths where the wrapper was never created.
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    a.a(TAG, ERROR_MSG_6);
                }
            }
        }
    }

    /**
     * Closes each stream on its own so a failure closing the input still lets the output be
     * flushed and closed; either argument may be null.
     */
    private void closeStreams(final InputStream fis, final OutputStream fos) {
        String TAG = StringDecryptor._se_v1("")
                .intern();
        String ERROR_MSG_6 = StringDecryptor._se_v1("")
                .intern();
        if (null != fis) {
            try {
                fis.close();
            } catch (IOException e) {
                a.a(TAG, ERROR_MSG_6 + e.toString());
            }
        }

        if (null != fos) {
            try {
                fos.close();
            } catch (IOException e) {
                a.a(TAG, ERROR_MSG_6 + e.toString());
            }
        }
    }

    /**
     * Posts a status update to the handler.
     * Status: 2 downloading, 3 cancelled, 4 verified and ready to install, 5 failed.
     */
    private void notifyProgress(int progress, long size, String key, int status) {
        // The message payload is a fresh DownloadInfo carrying only progress, size and key, not
        // the URL or hash.
        DownloadInfo info = new DownloadInfo();
        info.setProgress(progress);
        info.setSize(size);
        info.setKey(key);

        if (handler == null) {
            return;
        }
        // The status becomes the message's what and the info its obj, the pair DownloadHandler
        // switches on.
        Message msg = handler.obtainMessage(status, info);
        handler.sendMessage(msg);
    }

    /**
     * Returns true only when the bytes read equal the expected size, that size is positive, a hash
     * is present and the file digest matches it ignoring case. Any exit without success reports
     * status 3 if cancelled or 5 otherwise, and every exit removes the task from TaskManager and
     * disconnects.
     */
    private boolean downloadStream(DownloadInfo downloadInfo, OutputStream fos, String targetPath) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean result = false;

        int currentSize = 0;
        // Remains -1 when the connection cannot be opened or answers with another code, so those
        // failure reports carry size -1.
        long totalSize = -1;
        try {
            connection = NetworkHelper.getInstance().openConnection(downloadInfo.getUrl());
            if (null == connection) {
                return false;
            }
            connection.connect();
            int responseCode = connection.getResponseCode();

            // Any other response code leaves result false and reaches the failure report in
            // finally.
            if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                // The expected size comes from the request, not the response, so a body of any
                // other length fails the size check.
                totalSize = downloadInfo.getSize();
                bis = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
                bos = new BufferedOutputStream(fos, 8 * 1024);
                byte[] buffer = new byte[8 * 1024];
                int readLen = 0;
                long timeStamp = 0;
                while ((readLen = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, readLen);
                    currentSize += readLen;
                    // Report progress at most once per second.
                    if (Math.abs(System.currentTimeMillis() - timeStamp) > 1000) {
                        timeStamp = System.currentTimeMillis();
                        // No progress update is sent once the count equals the expected size,
                        // leaving completion to status 4 or 5; with size 5000 and 5000 bytes read,
                        // that chunk sends no status 2.
                        if (currentSize != totalSize) {
                            notifyProgress(currentSize, totalSize, key, 2);
                        }
                    }
                }
                // Closing flushes the buffer before hashing so the digest covers every written
                // byte; nulling the references stops finally from closing them again.
                closeStreams(bis, bos);
                bis = null;
                bos = null;
                // Example: expected 5000, read 5000, hash present, so the digest is compared; read
                // 4990 or expected 0 gives failure.
                if (currentSize == totalSize && totalSize > 0 && !TextUtils.isEmpty(downloadInfo.getHash())) {
                    // if the download file is completely, and file size is large
                    // than zero.
                    result = downloadInfo.getHash().equalsIgnoreCase(
                            (FileUtil.computeFileDigest(targetPath, StringDecryptor._se_v1("")
                                    .intern())));
                } else {
                    result = false;
                }

                if (result) {
                    notifyProgress(currentSize, totalSize, key, 4);
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            String TAG = StringDecryptor._se_v1("")
                    .intern();
            a.a(TAG,
                    StringDecryptor._se_v1("")
                            .intern() + e.toString());
            // finally still runs after this return and reports status 3 or 5, since result is
            // false.
            return false;
        } finally {
            if (!result) {
                if (cancelled) {
                    notifyProgress(currentSize, totalSize, key, 3);
                } else {
                    notifyProgress(currentSize, totalSize, key, 5);
                }
            }
            closeStreams(bis, bos);
            // Removal happens on every outcome, pairing with addTask in doInBackground.
            TaskManager.getTasks().remove(this);
            disconnect2();
        }
        return result;
    }


    private void disconnect2() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Exposes the same directory used for writing, which DownloadHandler uses to build the
     * installer path.
     */
    public static String getSaveDir() {
        return createSaveDir();
    }

    @Override
    public Void doInBackground(Void... params) {
        // Registration comes before the download so the task is tracked for the whole transfer.
        TaskManager.addTask(this);
        download(request, createSaveDir());
        return null;
    }

    /**
     * The disconnect and file deletion run on a new thread, not the caller's. Setting cancelled
     * before disconnect makes the resulting failure report status 3 rather than 5.
     */
    public void cancelDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    cancelled = true;
                    connection.disconnect();
                }
                // The save directory is deleted even when no connection was open yet.
                FileUtil.deleteRecursively(new File(createSaveDir()));
            }
        }).start();
    }

    /**
     * Stops delivering status updates.
     */
    public void detachHandler() {
        // Later notifyProgress calls return before sending; messages already queued are still
        // delivered.
        handler = null;
    }

    /**
     * AsyncTask calls this on the main thread after cancellation; the actual abort is handed to
     * cancelDownload.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelDownload();
    }

    /**
     * Turns status messages into EventBus intents: status 2 goes out through notifyFinished with
     * size and bytes read as extras, while statuses 3, 4 and 5 go out through notifyFailed with
     * the status in a Bundle.
     */
    public static class DownloadHandler extends Handler {

        private DownloadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without a DownloadInfo payload are ignored.
            if (!(msg.obj instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo info = (DownloadInfo) msg.obj;
            Intent intent = new Intent();
            SafeIntent wrapIntent = SafeIntent.wrap(intent);
            switch (msg.what) {
                case 2:
                    long size = info.getSize();
                    intent.putExtra(StringDecryptor._se_v1("")
                            .intern(), size);
                    long currentSize = info.getProgress();
                    intent.putExtra(StringDecryptor._se_v1("")
                            .intern(), currentSize);
                    EventBus.getInstance()
                            .notifyFinished(wrapIntent);
                    break;
                case 4: {
                    // Starts the installer for the file in the save directory, passing the key
                    // carried in the message.
                    PackageInstallLauncher.launchInstaller(ContextHolder.getInstance()
                            .getContext(), getSaveDir()
                            + StringDecryptor._se_v1("")
                            .intern(), info.getKey());
                }
                // falls through to report the status as well
                case 5:
                case 3:
                    Bundle bundle = new Bundle();
                    int status = msg.what;
                    bundle.putInt(StringDecryptor._se_v1("")
                            .intern(), status);
                    intent.putExtras(bundle);
                    EventBus.getInstance()
                            .notifyFailed(wrapIntent);
                    break;
                // Status values other than 2 to 5 produce no event.
                default:
                    break;
            }
        }
    }
}
