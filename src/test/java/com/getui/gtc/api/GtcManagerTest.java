package com.getui.gtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.device.SdkManager;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.id.ClientId;
import com.getui.gtc.loader.StubManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GtcManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = Robolectric.setupContentProvider(GtcProvider.class).getContext();
        // A first start stops at the legacy id lookup (see ClientIdTest); the SDK starts here with an id held.
        if (ClientId.cid == null) {
            ClientId.cid = "held-id";
        }
    }

    /** An id request: answered on the SDK's worker once all that was posted before it has run. */
    static final class IdProbe extends GtcIdCallback.Stub {
        final CountDownLatch answered = new CountDownLatch(1);
        String id;

        static IdProbe request(SdkManager sdk) throws InterruptedException {
            IdProbe probe = new IdProbe();
            sdk.requestId(probe);
            assertTrue(probe.answered.await(10, TimeUnit.SECONDS));
            return probe;
        }

        @Override
        public void onSuccess(String cid) {
            id = cid;
            answered.countDown();
        }

        @Override
        public void onFailure(String error) {
        }
    }

    /** Waits until the SDK's worker (one thread, in order) has run everything posted so far. */
    public static void drain() throws InterruptedException {
        IdProbe.request(SdkManager.InstanceHolder.getInstance());
    }

    @Test
    public void bootCreatesIdAndRefreshesTheCoreModule() throws Exception {
        // GtcManager's first use boots the SDK once per class loader, and Robolectric drops a looper's pending
        // work at the end of each test: the boot is run here afresh, on a worker of its own, and waited for
        StubManager.InstanceHolder.getInstance().modules.clear();
        IdProbe.request(new SdkManager((byte) 0));
        SdkInfo core = StubManager.InstanceHolder.getInstance().modules.get("");
        assertNotNull(core);
        assertEquals(context.getPackageName(), core.getAppid());
        assertEquals(ClientId.cid, core.getCid());
        assertEquals("", core.getPsUrl());
        // the optional stub class name is hidden (""), so Class.forName fails and no stub is added
        assertTrue(core.stubs.isEmpty());
        // the boot's id callback: its build classes are hidden (""), so it loads module index 0 with the id
        // through GtcManager, whose worker got the load before this drain
        drain();
        assertEquals(ClientId.cid, StubManager.InstanceHolder.getInstance().modules.get("0").getCid());
    }

    @Test
    public void requestIdAnswersWithTheCurrentIdAndKeepsTheCallback() throws Exception {
        GtcManager.getInstance();
        IdProbe probe = IdProbe.request(SdkManager.InstanceHolder.getInstance());
        assertEquals(ClientId.cid, probe.id);
        // kept after answering: the next drain runs once the registration has finished
        drain();
        assertTrue(ClientId.getCallbacks().contains(probe));
    }

    @Test
    public void loadSdkRefreshesTheModule() throws Exception {
        SdkInfo info = new SdkInfo.Builder().moduleName("push").appid("app").version("1").build();
        GtcManager.getInstance().loadSdk(info);
        drain();
        assertEquals(info, StubManager.InstanceHolder.getInstance().modules.get("push"));
    }

    @Test
    public void removeExtLeavesConfigWhoseItemsTheHiddenKeysCannotParse() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put("", "{\"\":[{\"\":5}]}");
        ConfigFacade.saveConfig(context, "app", config);
        GtcManager.getInstance().removeExt("", new int[]{5});
        drain();
        // every item key is "": getBoolean("") fails on the item, the bundle is dropped and nothing is removed
        assertEquals(config, ConfigFacade.getAllConfigs(context).get("app"));
    }
}
