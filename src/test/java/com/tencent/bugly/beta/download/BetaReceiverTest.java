/*
 * Robolectric tests that send intents to BetaReceiver and check what it changes: the listeners of
 * download tasks, the task's status and file, the upgrade dialog's button status, started
 * activities and the notification's fragment. setUp replaces the shared singletons before each
 * test, so one test's receiver state never reaches the next. Every broadcast goes through one
 * helper that runs the main looper and then waits on the Worker executor before any assertion.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.bugly.beta.global.BetaRuntime;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.Worker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BetaReceiver's code reads its context from the runtime singleton, so it must be the
        // Robolectric application before any broadcast.
        BetaRuntime.instance.context = app;
        // netListeners is static and filled by addTask, so it is emptied here or listeners from an
        // earlier test would still be notified.
        BetaReceiver.netListeners.clear();
        BetaNotifyManager.instance = new BetaNotifyManager();
        // The tests send the action "notify" to reach the notification branch; any other action,
        // such as "other", is ignored by the receiver.
        BetaNotifyManager.instance.intentFilter = "notify";
        UpgradeDialog.instance = new UpgradeDialog();
    }

    private void broadcast(Intent intent) throws Exception {
        // setClass makes the broadcast explicit, so it reaches BetaReceiver without a manifest
        // intent filter.
        app.sendBroadcast(intent.setClass(app, BetaReceiver.class));
        ShadowLooper.idleMainLooper();
        // Waiting up to 30 seconds for an empty job on the Worker executor lets work the receiver
        // queued there run before the assertions; a timeout fails the test.
        Worker.getInstance().executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void networkChangeReachesTheDownloadListeners() throws Exception {
        DownloadTask task = new DownloadTask("file:/none", new File(app.getCacheDir(), "a.apk"), "");
        // addTask registers a NetChangeListener under the task's download URL, which is how the
        // next line finds it.
        BetaReceiver.addTask(task);
        NetChangeListener listener = BetaReceiver.netListeners.get("file:/none");
        // A known old status, 9, lets the test see that the listener got the value held before the
        // broadcast and the recomputed one after it.
        BetaReceiver.netStatus = 9;
        // The connectivity action is a hidden string, "": only that action takes the network branch.
        broadcast(new Intent(""));
        assertEquals(9, listener.oldStatus);
        assertEquals(BetaReceiver.netStatus, listener.newStatus);
    }

    @Test
    public void notificationActionDownloadsVerifiesStopsOrShows() throws Exception {
        File source = new File(app.getCacheDir(), "source.apk");
        try (FileWriter writer = new FileWriter(source)) {
            writer.write("apk");
        }
        File saved = new File(app.getCacheDir(), "saved.apk");
        // The source file's URI is the download URL, so the download copies the three bytes "apk"
        // into saved.apk.
        DownloadTask task = new DownloadTask(source.toURI().toString(), saved, "ABC");
        BetaNotifyManager.instance.task = task;

        // A new task whose file is missing is downloaded again.
        broadcast(new Intent("notify").putExtra("", 1));
        assertTrue(BetaReceiver.netListeners.containsKey(task.getDownloadUrl()));
        // Starting a download sets the dialog's button status to 2.
        assertEquals(2, UpgradeDialog.instance.buttonStatus);
        // The first wait only covers the receiver's own work; this second one waits for the
        // download it queued.
        Worker.getInstance().executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        assertEquals(1, task.getStatus());
        assertTrue(saved.exists());

        // A finished task whose file does not match its digest is not installed
        // (the digest's algorithm name is hidden, so no file matches here).
        broadcast(new Intent("notify").putExtra("", 1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second button opens the notification's UI piece.
        broadcast(new Intent("notify").putExtra("", 2));
        assertTrue(BetaNotifyManager.instance.fragment.shown);

        // Another action is passed over.
        UpgradeDialog.instance.buttonStatus = -1;
        broadcast(new Intent("other").putExtra("", 1));
        assertEquals(-1, UpgradeDialog.instance.buttonStatus);
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void runningTaskIsStopped() throws Exception {
        // file:/none names no file, so the download fails and the task ends with status 5.
        DownloadTask task = new DownloadTask("file:/none", new File(app.getCacheDir(), "b.apk"), "");
        BetaReceiver.addTask(task);
        task.download();
        Worker.getInstance().executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        assertEquals(5, task.getStatus());
        // Status 5 (failed) downloads again; a running download (2) is stopped and unlistened.
        BetaNotifyManager.instance.task = new DownloadTask("file:/none", task.getSaveFile(), "") {
            @Override
            public int getStatus() {
                return 2;
            }
        };
        broadcast(new Intent("notify").putExtra("", 1));
        assertFalse(BetaReceiver.netListeners.containsKey("file:/none"));
    }
}
