package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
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
import com.meizu.cloud.pushsdk.util.PackageInstallUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTaskTest {

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void registerRetriesWithoutDeviceIdThenIsRefusedAtTheHiddenUrl() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final HandlerThread retries = new HandlerThread("retries");
        retries.start();
        Context host = new ContextWrapper(app) {
            @Override
            public Looper getMainLooper() {
                return retries.getLooper();
            }
        };
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            RegisterTask task = new RegisterTask(host, "app-id", "app-key", new RequestBuilder(host), executor);
            assertTrue(task.startTask());
            // no device id (hidden property names): each try schedules a retry, the first at 0 s starts the task again
            final List<Intent> sent = shadowOf(app).getBroadcastIntents();
            waitUntil(() -> sent.size() >= 2);
            assertEquals(2, sent.size());
            RegisterStatus status = (RegisterStatus) sent.get(1).getSerializableExtra("");
            assertEquals("", status.getCode());
            assertEquals(app.getPackageName(), sent.get(1).getPackage());
            assertEquals("", PackageInstallUtils.getPushId(app, app.getPackageName()));
            // third try schedules the last retry; the fourth registers, and the empty URL refuses it
            assertEquals("", ((RegisterStatus) task.execute()).getCode());
            RegisterStatus refused = (RegisterStatus) task.execute();
            assertEquals("0", refused.getCode());
            assertTrue(refused.getMessage(), refused.getMessage().contains("MalformedURLException"));
        } finally {
            retries.quit();
            executor.shutdown();
        }
    }

    @Test
    public void registerWithoutAppIdAnswersAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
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
        instance.set(null, null);
        PackageInstallUtils.setNotifyIdByGroup(app, pkg, "news", 7);
        PushPlatform.getInstance(app).clearNotificationByKey(pkg, "news");
        waitUntil(() -> PackageInstallUtils.getNotifyIdByGroup(app, pkg, "news") == 0);
        assertEquals(0, PackageInstallUtils.getNotifyIdByGroup(app, pkg, "news"));
        // a task with nothing to clear is refused before it runs
        NotificationTask empty = new NotificationTask(app, Executors.newSingleThreadScheduledExecutor(), false);
        empty.setType(1);
        assertEquals(false, empty.startTask());
    }
}
