/*
 * Robolectric tests that pin what the device-info helpers return in a bare test application.
 * Identifiers come back null, and the process scan and the device report end early. The vendor,
 * badge, counter and job checks all answer false or zero. setUp points PushConfig at the
 * Robolectric application and clears the uploaded id before each test, so the null checks do not
 * depend on the order the tests run in.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.getui.gtc.base.GtcProvider;
import com.igexin.base.job.JobDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.filestore.FileKeyValueStore;
import com.igexin.sdk.PushService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device identifiers, the /proc scan, the device report, and the vendor, root, badge and job checks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device-info manager's host starts it through its provider
        Robolectric.setupContentProvider(GtcProvider.class);
        // PushConfig.context is a static field that the helpers read, so it must be set before any
        // of them runs.
        PushConfig.context = app;
        // Cleared because the field is static and would otherwise carry a value from an earlier
        // test into the null assertions below.
        PushConfig.uploadedId = null;
    }

    @Test
    public void identifiersComeFromTheDeviceInfoManager() {
        assertNull(DeviceInfo.getImei());
        assertNull(DeviceInfo.getUploadedId());
        assertNull(PushConfig.uploadedId);
        assertFalse(DeviceInfo.isBrandBlacklisted());
    }

    @Test
    public void procScanStopsAtTheHiddenDirectory() {
        // listRunningPackages ends in a NullPointerException here, and the test pins that outcome
        // rather than a package list.
        assertThrows(NullPointerException.class, ProcessScanner::listRunningPackages);
    }

    @Test
    public void deviceReportStoresItsTimeThenStopsAtTheHiddenCharset() throws Exception {
        BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        // No upload time is stored yet in a fresh Robolectric sandbox, so an upload counts as due.
        assertTrue(DeviceReporter.isUploadDue());
        DeviceReporter.reportInBackground(results::add, app);
        // The callback must deliver false within five seconds; poll returns null on timeout, which
        // would also fail this equality.
        assertEquals(Boolean.FALSE, results.poll(5, TimeUnit.SECONDS));
        // Any positive value read back under the empty key shows the report stored its time before
        // it stopped.
        assertTrue(FileKeyValueStore.getInstance().getLong("") > 0L);
        // With that time stored, the same check now answers not due, which ties isUploadDue to the
        // stored value.
        assertFalse(DeviceReporter.isUploadDue());
    }

    @Test
    public void vendorRootBadgeAndJobChecks() {
        assertFalse(ManufactureCompat.isManufacturePushAvailable(app));
        // With no manufacturer set, the badge update below answers false.
        PushConfig.manufacturer = null;
        assertFalse(AppUtils.updateBadgeCount(1, false));
        assertEquals(0, MessageCounter.countRecords());
        Intent job = new Intent().setComponent(new ComponentName(app, PushService.class));
        // Neither a PushService component intent nor an empty intent gets a job scheduled in this
        // environment.
        assertFalse(JobDispatcher.getInstance().scheduleJob(app, job));
        assertFalse(JobDispatcher.getInstance().scheduleJob(app, new Intent()));
    }
}
