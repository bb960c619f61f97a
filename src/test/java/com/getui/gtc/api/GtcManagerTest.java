package com.getui.gtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** Waits until the SDK's worker has run everything posted so far, and returns the id it reports. */
    static String drain() throws Exception {
        final String[] id = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        SdkManager.InstanceHolder.getInstance().requestId(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                id[0] = cid;
                done.countDown();
            }

            @Override
            public void onFailure(String error) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return id[0];
    }

    @Test
    public void bootCreatesIdAndRefreshesTheCoreModule() throws Exception {
        GtcManager.getInstance();
        drain();
        SdkInfo core = StubManager.InstanceHolder.getInstance().modules.get("");
        assertNotNull(core);
        assertEquals(context.getPackageName(), core.getAppid());
        assertEquals(ClientId.cid, core.getCid());
        assertEquals("", core.getPsUrl());
        // the optional stub class name is hidden (""), so Class.forName fails and no stub is added
        assertTrue(core.stubs.isEmpty());
        // the boot's id callback: its build classes are hidden (""), so it loads module index 0 with the id
        for (int i = 0; i < 100 && !StubManager.InstanceHolder.getInstance().modules.containsKey("0"); i++) {
            Thread.sleep(50);
        }
        assertEquals(ClientId.cid, StubManager.InstanceHolder.getInstance().modules.get("0").getCid());
    }

    @Test
    public void requestIdAnswersWithTheCurrentIdAndKeepsTheCallback() throws Exception {
        GtcManager.getInstance();
        assertEquals(ClientId.cid, drain());
        assertFalse(ClientId.getCallbacks().isEmpty());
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
