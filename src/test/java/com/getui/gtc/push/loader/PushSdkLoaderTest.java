/*
 * Checks how PushSdkLoader finds the app's push service and how it reports a load. A concrete
 * subclass of an abstract Service base is registered with the shadow package manager, and
 * findPushService must resolve it from the base type. sendLoadRequest then answers through its
 * callback, which the test awaits on a latch because it may run on another thread.
 */
package com.getui.gtc.push.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Pair;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushSdkLoaderTest {

    /**
     * Abstract, so it cannot be the answer itself; the lookup has to return a declared service
     * whose class extends it.
     */
    public abstract static class CoreBase extends Service {
    }

    /**
     * The concrete service that the lookup should return; its binder is never used.
     */
    public static class CoreService extends CoreBase {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void findsTheServiceSubclassAndReportsTheLoad() throws Exception {
        Context context = Robolectric.setupContentProvider(GtcProvider.class).getContext();
        // Without this registration the package manager lists no service for the lookup to match.
        shadowOf(context.getPackageManager()).addOrUpdateService(serviceInfo(context, CoreService.class.getName()));
        Pair<ServiceInfo, Class> found = PushSdkLoader.findPushService(context, CoreBase.class);
        assertEquals(CoreService.class, found.second);

        // Starts true so that a false afterwards can only come from the callback.
        final boolean[] loaded = {true};
        final CountDownLatch done = new CountDownLatch(1);
        new PushSdkLoader(success -> {
            loaded[0] = success;
            done.countDown();
        }).sendLoadRequest("1", "lib", "key", "appKey", "appId");
        // Bounded wait: the test fails after 10 s instead of hanging if the callback never runs.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // nothing hands the loader a push core (pushInterface stays null): the load fails
        assertFalse(loaded[0]);
    }

    /**
     * Fills in only package, class name and application info, which is all the shadow package
     * manager needs to list the service.
     */
    private static ServiceInfo serviceInfo(Context context, String name) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = context.getPackageName();
        info.name = name;
        info.applicationInfo = context.getApplicationInfo();
        return info;
    }
}
