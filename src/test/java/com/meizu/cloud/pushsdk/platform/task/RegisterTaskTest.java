/*
 * Tests drive the registration task, clearing by key on the platform, and a notification task. The
 * main test runs registration on a scheduled executor that catches runtime exceptions into a
 * queue, and on a context whose main looper belongs to a separate HandlerThread. The retry
 * therefore runs off the test thread, and its failure can be awaited before the test checks the
 * single broadcast, the stored push id, and that a direct execute fails in the same way. The other
 * tests check that missing input is answered at once and that clearing a group resets its stored
 * notify id.
 */
package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushPlatform;
import com.meizu.cloud.pushsdk.platform.request.RequestBuilder;
import com.meizu.cloud.pushsdk.util.PushPreferences;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTaskTest {

    /**
     * The condition is polled every 20 ms for up to 30 seconds, and a timeout does not fail.
     * Callers assert the condition again afterwards.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void registerRetriesWithoutDeviceIdAndTheRetryStopsAtThePackagesOneKey() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final HandlerThread retries = new HandlerThread("retries");
        retries.start();
        // Overriding getMainLooper sends anything the task posts to the main looper onto the
        // retries thread. That thread runs by itself, which leaves the test thread free to block
        // on the failures queue.
        Context host = new ContextWrapper(app) {
            @Override
            public Looper getMainLooper() {
                return retries.getLooper();
            }
        };
        final BlockingQueue<Throwable> failures = new LinkedBlockingQueue<>();
        // Each command is wrapped so that a RuntimeException from a task step goes into the queue.
        // Without the wrapper it would only end the worker thread, and the test could not observe
        // it.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
            @Override
            public void execute(Runnable command) {
                super.execute(() -> {
                    try {
                        command.run();
                    } catch (RuntimeException e) {
                        failures.add(e);
                    }
                });
            }
        };
        try {
            RegisterTask task = new RegisterTask(host, "app-id", "app-key", new RequestBuilder(host), executor);
            // true means the task accepted its input and scheduled work on the executor.
            assertTrue(task.startTask());
            // no device id (hidden property names): the first try stores "" as the push id under the package's one
            // preference key (the key names are hidden), answers and schedules a retry at 0 s; the retry reads the
            // expiry from that key and throws
            Throwable retry = failures.poll(30, TimeUnit.SECONDS);
            // String.valueOf makes a readable message, which also covers null if the poll timed
            // out.
            assertTrue(String.valueOf(retry), retry instanceof ClassCastException);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Exactly one broadcast means the first try answered once, and the failing retry sent
            // nothing.
            assertEquals(1, sent.size());
            assertEquals("", ((RegisterStatus) sent.get(0).getSerializableExtra("")).getCode());
            // The answer is addressed to the app's own package.
            assertEquals(app.getPackageName(), sent.get(0).getPackage());
            assertEquals("", PushPreferences.getPushId(app, app.getPackageName()));
            // Calling execute directly reads the same stored value and throws again, so the
            // failure does not depend on the retry thread.
            assertThrows(ClassCastException.class, task::execute);
        } finally {
            // Both the looper thread and the executor are stopped in finally, so they end even
            // when an assertion fails.
            retries.quit();
            executor.shutdown();
        }
    }

    @Test
    public void registerWithoutAppIdAnswersAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // This constructor is given no app id or key, so startTask refuses and broadcasts the
        // answer without scheduling anything.
        RegisterTask task = new RegisterTask(app, new RequestBuilder(app), Executors.newSingleThreadScheduledExecutor());
        assertEquals(false, task.startTask());
        assertEquals("", ((RegisterStatus) shadowOf(app).getBroadcastIntents().get(0).getSerializableExtra("")).getCode());
    }

    @Test
    public void clearingByKeyForgetsTheGroupsNotification() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String pkg = app.getPackageName();
        java.lang.reflect.Field instance = PushPlatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Resetting the static instance makes getInstance bind the platform to this test's
        // application.
        instance.set(null, null);
        PushPreferences.setNotifyIdByGroup(app, pkg, "news", 7);
        PushPlatform.getInstance(app).clearNotificationByKey(pkg, "news");
        // Clearing runs asynchronously, so the test waits for the stored id to change from 7 to 0
        // before asserting.
        waitUntil(() -> PushPreferences.getNotifyIdByGroup(app, pkg, "news") == 0);
        assertEquals(0, PushPreferences.getNotifyIdByGroup(app, pkg, "news"));
        // a task with nothing to clear is refused before it runs
        NotificationTask empty = new NotificationTask(app, Executors.newSingleThreadScheduledExecutor(), false);
        empty.setType(1);
        assertEquals(false, empty.startTask());
    }
}
