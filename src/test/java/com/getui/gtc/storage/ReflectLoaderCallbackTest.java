package com.getui.gtc.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.api.GtcManagerTest;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.id.ClientId;
import com.getui.gtc.loader.StubManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReflectLoaderCallbackTest {

    @Test
    public void broadcastsTheIdTwiceThenLoadsTheModule() throws Exception {
        Application app = (Application) Robolectric.setupContentProvider(GtcProvider.class).getContext().getApplicationContext();
        // a first start stops at the legacy id lookup (see ClientIdTest); the SDK starts here with an id held
        if (ClientId.cid == null) {
            ClientId.cid = "held-id";
        }
        new IdBroadcastCallback(app, "module.action", 3, "app").onSuccess("cid-1");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("module.action", sent.get(1).getAction());
        assertEquals("cid-1", sent.get(1).getStringExtra(""));
        // the module load was posted to the SDK's worker before the drain
        GtcManagerTest.drain();
        assertEquals("cid-1", StubManager.InstanceHolder.getInstance().modules.get("3").getCid());
    }
}
