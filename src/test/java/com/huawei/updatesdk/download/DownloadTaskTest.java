/*
 * Runs a DownloadTask against a local socket and checks that it stops before connecting, where its
 * target lands, that no event reaches the EventBus, and that cancelling deletes the storage
 * folder. ContextHolder gets the application context first, because the storage path is derived
 * from it. The listener is added to the static dispatcher and removed in finally, so it cannot
 * outlive the test.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.event.EventBus;
import com.huawei.updatesdk.event.Listener;
import com.huawei.updatesdk.support.app.context.ContextHolder;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Test
    public void downloadStopsAtTheHiddenFileNameAndCancelDeletesTheStorageFolder() throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        List<Integer> events = new ArrayList<>();
        Listener listener = (action, intent) -> events.add(action);
        EventBus.getDispatcher().addListener(listener);
        // Port 0 takes a free port on loopback with a backlog of one; the socket serves only to
        // show that no connection arrives.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            DownloadInfo info = new DownloadInfo();
            info.setUrl("https://127.0.0.1:" + server.getLocalPort() + "/update.apk");
            info.setSize(4);
            info.setHash("00");
            info.setKey("client.pkg");
            DownloadTask task = new DownloadTask(info);
            // Blocks for up to 30 seconds until the background download has finished.
            task.execute().get(30, TimeUnit.SECONDS);

            // the SDK's folder, the sub-folder and the file name are hidden (""): the storage folder is the app's
            // files folder, and the target file is that folder itself, which cannot be opened
            File folder = new File(DownloadTask.getSaveDir());
            assertEquals(ContextHolder.getInstance().getStoragePath(), folder.getPath());
            assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getPath(), folder.getPath());
            assertTrue(folder.isDirectory());
            assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("FileNotFoundException")));
            // Running the main looper delivers any posted events before the list is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<Integer>(), events);
            // With a 100 ms timeout, accept returns at once if a connection waits in the backlog,
            // and otherwise throws SocketTimeoutException.
            server.setSoTimeout(100);
            try {
                server.accept().close();
                throw new AssertionError("the download reached the server");
            } catch (SocketTimeoutException expected) {
                // no connection was made
            }

            // cancelling deletes the storage folder on a thread of its own
            task.cancelDownload();
            // Polls every 20 ms until the folder is gone or 30 seconds have passed.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
            while (folder.exists() && System.nanoTime() < deadline) {
                Thread.sleep(20);
            }
            assertFalse(folder.exists());
        } finally {
            EventBus.getDispatcher().removeListener(listener);
        }
    }
}
