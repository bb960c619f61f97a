/*
 * Robolectric tests of EnvironmentChecker against the test application. They cover the manifest
 * checks, the network, screen and notification probes, and the rules driven by ServerConfig
 * statics such as quiet hours, expiry, device rules and filter lists. Each test writes the
 * ServerConfig fields it needs just before the call that reads them. quietHours is set back to
 * zero afterwards because those fields are static and shared across tests.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushService;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Manifest checks, system-state probes and the server-set rules. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
    }

    @Test
    public void manifestCheckOfADebugBuildStopsAtTheHiddenNativeLibraryName() {
        // A null context is rejected with the push exception before any manifest lookup.
        assertThrows(GetuiPushException.class, () -> EnvironmentChecker.validateManifest(null));
        // Marking the build debuggable sends validateManifest down its debug branch, which also
        // ends in that exception.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertThrows(GetuiPushException.class, () -> EnvironmentChecker.validateManifest(app));
        // Both intents resolve in the test package, so the service and activity resolver checks
        // pass.
        assertTrue(EnvironmentChecker.isServiceResolvable(new Intent(app, PushService.class), app));
        assertTrue(EnvironmentChecker.hasActivityFor(new Intent(app, PushActivity.class), app));
        // declared, but without the translucent theme the check asks for
        assertFalse(EnvironmentChecker.isActivityRegistered(app, PushActivity.class));
        // findServiceForClass returns a pair whose first element is null for PushService here.
        assertNull(AppUtils.findServiceForClass(app, PushService.class).first);
    }

    @Test
    public void systemProbesMeetTheHiddenServiceNames() {
        // isNetworkConnected answers false in this setup, while the three probes below each end in
        // a NullPointerException.
        assertFalse(EnvironmentChecker.isNetworkConnected());
        assertThrows(NullPointerException.class, EnvironmentChecker::isWifiConnected);
        assertThrows(NullPointerException.class, EnvironmentChecker::updateNetworkState);
        assertThrows(NullPointerException.class, EnvironmentChecker::updateScreenState);
        // Robolectric reports notifications as enabled, so the check answers true.
        assertTrue(EnvironmentChecker.areNotificationsEnabled(app));
    }

    @Test
    public void serverRulesDecideQuietHoursListsAndExpiry() throws Exception {
        // The quiet-window cases are built from the current hour, so they hold whatever time the
        // test runs.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        long now = System.currentTimeMillis();
        // A length of zero turns quiet hours off whatever the start hour is.
        ServerConfig.quietHours = 0;
        assertFalse(EnvironmentChecker.isInQuietHours(now));
        ServerConfig.quietStartHour = hour;
        // A window starting this hour for two hours contains now; for example, at 14:xx the window
        // runs from 14 to 16, so the check answers true.
        ServerConfig.quietHours = 2;
        assertTrue(EnvironmentChecker.isInQuietHours(now));
        // A start one hour ahead, taken modulo 24 so that 23 wraps to 0, leaves the current hour
        // outside; for example, at 14 the window is 15 to 17, and at 23 it is 0 to 2.
        ServerConfig.quietStartHour = (hour + 1) % 24;
        assertFalse(EnvironmentChecker.isInQuietHours(now));
        // Reset because quietHours is static and other tests call the same checker.
        ServerConfig.quietHours = 0;

        // An expiry one minute ahead is not yet reached, while an expiry of zero counts as
        // expired.
        ServerConfig.expiryTime = now + 60_000L;
        assertFalse(EnvironmentChecker.isExpired());
        ServerConfig.expiryTime = 0L;
        assertTrue(EnvironmentChecker.isExpired());
        assertTrue(EnvironmentChecker.isPastReferenceTime());

        // With no device rules set, any rule name evaluates to true.
        ServerConfig.deviceRules = null;
        assertTrue(EnvironmentChecker.evaluateDeviceRule("wifi"));
        // With no brand range set, the brand is not in range.
        ServerConfig.brandSdkRange = null;
        assertFalse(EnvironmentChecker.isBrandSdkInRange());
        ServerConfig.containsFilters = "xy";
        // the hidden separator splits the list into single characters
        assertTrue(EnvironmentChecker.containsAnyOf("only-y"));
        // An empty input matches no filter.
        assertFalse(EnvironmentChecker.containsAnyOf(""));
        // An empty prefix list allows no host.
        ServerConfig.allowedPrefixes = "";
        assertFalse(EnvironmentChecker.startsWithAllowed("host"));
        assertFalse(EnvironmentChecker.isEnvironmentUnsafe());

        // every key is hidden, so an entry names itself as its dependency: a cycle
        assertTrue(EnvironmentChecker.hasCyclicDependency(new JSONObject("{\"\":[{\"\":\"a\"}]}")));
        // An entry with an empty dependency list, or no entries at all, forms no cycle.
        assertFalse(EnvironmentChecker.hasCyclicDependency(new JSONObject("{\"\":[]}")));
        assertFalse(EnvironmentChecker.hasCyclicDependency(new JSONObject("{}")));
        // anyEmpty is true as soon as one argument is empty.
        assertEquals(false, AppUtils.anyEmpty("a", "b"));
        assertTrue(AppUtils.anyEmpty("a", ""));
    }
}
