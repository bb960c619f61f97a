/*
 * Robolectric tests run an alarm timer and the push client factory inside a simulated application,
 * and check both through broadcasts handled on the main looper. The first test starts, cancels and
 * restarts the timer, then sends two broadcasts and counts how often its task runs. The second
 * resets the factory's static fields by reflection, fetches the client twice, and counts the
 * network callbacks after one broadcast.
 */
package com.meizu.cloud.pushsdk.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.client.PushClientFactory;
import com.meizu.cloud.pushsdk.client.base.Options;
import com.meizu.cloud.pushsdk.client.remote.RemoteClient;
import com.meizu.cloud.pushsdk.net.http.Settings;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTimerTest {

    @Test
    public void alarmStopsAtTheHiddenServiceNameButItsReceiverRunsTheTaskOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda increment the counter, because locals captured by a
        // lambda must be effectively final.
        final int[] runs = {0};
        AlarmTimer timer = new AlarmTimer(app, () -> runs[0]++, 1000);
        // getSystemService("") gives no AlarmManager
        assertThrows(NullPointerException.class, timer::startAlarm);
        // The first start threw, yet this second start returns false instead of throwing, so the
        // failed attempt leaves state behind that changes the outcome.
        assertFalse(timer.startAlarm());
        // a cancelled timer starts again (and stops at the same service)
        timer.cancelAlarm();
        assertThrows(NullPointerException.class, timer::startAlarm);
        app.sendBroadcast(new Intent(""));
        // Robolectric queues broadcasts on the main looper, and idling it delivers them before the
        // next step runs.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts were delivered but the task ran once, so the receiver does not run it
        // again for a later broadcast.
        assertEquals(1, runs[0]);
    }

    @Test
    public void clientFactoryKeepsOneClientAndTellsItWhenTheNetworkIsBack() throws Exception {
        for (String name : new String[]{"client", "networkReceiver"}) {
            Field field = PushClientFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            // Clearing both static fields makes getClient build a new client and receiver, even if
            // another test in the same JVM already made them.
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        RemoteClient client = PushClientFactory.getClient(app, new Settings(), new Options());
        // The other getClient overload returns the very same instance, so the factory caches one
        // client across calls.
        assertSame(client, PushClientFactory.getClient(app, true));
        assertSame(app, client.getConfig().context);
        // the connectivity action is a hidden string: the receiver listens for ""
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, client.getNetworkAvailableCount());
    }
}
