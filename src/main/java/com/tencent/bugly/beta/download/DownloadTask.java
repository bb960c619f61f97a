/*
 * Downloads a URL into a file on the shared worker and tracks progress in a volatile status that
 * stop may change from another thread. download marks the task running before it posts the work.
 * The worker then copies 8 KB chunks while the status stays running, and on a clean finish sets
 * done only if the task is still running. The MD5 is only stored here.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.proguard.Worker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/* The download of an update file. Status: 0 new, 1 done, 2 running, 3 stopped, 5 failed. */
public class DownloadTask {
    private final String downloadUrl;
    private final File saveFile;
    private final String md5;
    private volatile int status;

    public DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    /* Fetches the file on the worker. */
    public void download() {
        status = 2;
        Worker.getInstance().post(() -> {
            try (InputStream in = new URL(downloadUrl).openStream(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[8192];
                int read;
                // stop takes effect between chunks, because the status is checked before each
                // read.
                while (status == 2 && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // A stop during the copy leaves the status at 3 rather than marking the file done.
                if (status == 2) {
                    status = 1;
                }
            } catch (Exception e) {
                // Any failure, from opening the URL to writing the file, sets the status to 5.
                status = 5;
            }
        });
    }

    public void stop() {
        status = 3;
    }
}
