/*
 * Tests how PackageInstallLauncher hands an APK to PackageInstallerActivity and which events it
 * sends through the EventBus dispatcher. A listener is added before each test and removed after
 * it. It records each event's action and the int stored under the key "", so both tests read two
 * parallel lists in event order. The first test follows a real file through the launch, the
 * installer activity's ACTION_INSTALL_PACKAGE request and a cancelled result. The second test
 * gives a path with no file behind it and checks that only events come out.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.updatesdk.event.EventBus;
import com.huawei.updatesdk.event.Listener;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> actions = new ArrayList<>();
    private final List<Integer> values = new ArrayList<>();
    /**
     * Runs once per dispatched event; it reads intent.getExtras() directly, so every event
     * reaching it must carry extras.
     */
    private final Listener listener = (action, intent) -> {
        actions.add(action);
        // status and code share the hidden key "": the code overwrote the status
        values.add(intent.getExtras().getInt(""));
    };

    @Before
    public void listen() {
        EventBus.getDispatcher().addListener(listener);
    }

    @After
    public void stopListening() {
        // Without this removal, the listeners from earlier tests would stay registered and keep
        // receiving events.
        EventBus.getDispatcher().removeListener(listener);
    }

    @Test
    public void fileIsHandedToTheInstallerActivity() throws Exception {
        // A real, non-empty file sends the launch down the path that starts the installer, unlike
        // the missing file in the second test.
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        PackageInstallLauncher.launchInstaller(app, apk.getPath(), "client.pkg");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // The flags are compared as a whole, so adding any further flag to the launch intent
        // breaks this assertion.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());
        // path and client package share the hidden key "": the client package overwrote the path
        assertEquals("client.pkg", started.getStringExtra(""));
        // At this point there is exactly one event, action 2 with value 1, sent when the installer
        // was started.
        assertEquals(List.of(2), actions);
        assertEquals(List.of(1), values);

        // Creating the activity with the started intent makes it request the install for a result,
        // which is read back on the next line.
        Activity installer = Robolectric.buildActivity(PackageInstallerActivity.class, started).create().get();
        ShadowActivity.IntentForResult install = shadowOf(installer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        // scheme and authority suffix are hidden: the Uri names no scheme and not the provider's authority
        assertEquals(Uri.parse("://" + app.getPackageName() + "/client.pkg"), install.intent.getData());
        // The cancelled result makes the activity send a second action-2 event, this time with
        // value 0, which is the value of RESULT_CANCELED.
        shadowOf(installer).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(2, 2), actions);
        assertEquals(List.of(1, 0), values);
    }

    @Test
    public void missingFileIsReportedWithoutStartingTheInstaller() {
        // The cache directory exists, but none.apk is never created in it.
        PackageInstallLauncher.launchInstaller(app, new File(app.getCacheDir(), "none.apk").getPath(), "client.pkg");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(2, 2), actions);
        // The same launch event with value 1 still goes out, followed by -10003 for the missing
        // file.
        assertEquals(List.of(1, -10003), values);
    }
}
