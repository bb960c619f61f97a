package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private final List<Integer> statuses = new ArrayList<>();

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onRequestResult(int code, DownloadRequest request) {
        }

        @Override
        public void onDownloadStatus(int status, int received, int total, File file) {
            statuses.add(status);
        }
    };

    private static DownloadRequest request() {
        DownloadRequest request = new DownloadRequest();
        request.url = "http://127.0.0.1/update.apk";
        request.hash = "00";
        request.fileName = "update";
        request.size = 16;
        return request;
    }

    @Test
    public void downloadStopsWhereHiddenStringsCutItShort() {
        UpdateDownloadTask task = new UpdateDownloadTask(context);
        task.startDownload(listener, new DownloadRequest());
        // the storage state is compared with a hidden string: a mounted card counts as no storage
        task.startDownload(listener, request());
        assertEquals(List.of(2201, 2204), statuses);

        // past the storage check, the file is opened in a hidden mode, which RandomAccessFile refuses
        ShadowEnvironment.setExternalStorageState("");
        assertThrows(IllegalArgumentException.class, () -> task.startDownload(listener, request()));
    }

    @Test
    public void threadedDownloadReportsOnTheMainThread() throws Exception {
        new ThreadSwitchingCallback(new UpdateDownloadTask(context)).startDownload(listener, null);
        // the executor has one thread: once a later task has run, the download has too
        ((ExecutorService) ThreadSwitchingCallback.executor).submit(() -> null).get(5, TimeUnit.SECONDS);
        assertTrue(statuses.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2201), statuses);
    }

    @Test
    public void downloaderStopsBeforeAnyRequest() throws Exception {
        // only HTTPS is fetched; over HTTPS the trust store asset and the request method are hidden strings
        assertEquals(-1, new HttpDownloader().download("http://127.0.0.1:9/a.apk", new ByteArrayOutputStream(), 0, 0,
                context));
        assertThrows(IOException.class, () -> new HttpDownloader().download("https://127.0.0.1:9/a.apk",
                new ByteArrayOutputStream(), 0, 0, context));
    }
}
