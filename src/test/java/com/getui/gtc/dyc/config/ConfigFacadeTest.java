/*
 * Saves one config map under an app id through ConfigFacade, then reads it back three ways:
 * through a built SdkConfig, by key, and from the map of all configs. It also adds and removes a
 * listener. Every call takes the provider's Context, so the provider is set up first.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.ListenerRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigFacadeTest {

    @Test
    public void storesLoadsAndRegistersForValidConfigsOnly() {
        Context context = Robolectric.setupContentProvider(GtcProvider.class).getContext();
        Map<String, String> values = Collections.singletonMap("k", "v");
        // Stored under key "app", which is the appId that the SdkConfig built later carries.
        ConfigFacade.saveConfig(context, "app", values);
        SdkConfig.Builder builder = new SdkConfig.Builder().appId("app").appKey("key").name("push");
        // Without an appSecret the load yields null even though a config for "app" is stored; the
        // same builder with a secret added returns the saved map.
        assertNull(ConfigFacade.loadConfig(context, builder.build()));
        assertEquals(values, ConfigFacade.loadConfig(context, builder.appSecret("secret").build()));
        assertEquals(values, ConfigFacade.loadConfigByKey(context, "app"));
        assertEquals(values, ConfigFacade.getAllConfigs(context).get("app"));
        // An empty anonymous class is enough, so ConfigListener requires no method to be
        // implemented.
        ConfigListener listener = new ConfigListener() {
        };
        ConfigFacade.addListener(context, listener);
        // The facade keeps listeners in the ListenerRegistry singleton, so membership is checked
        // there directly.
        assertTrue(ListenerRegistry.getInstance().listeners.contains(listener));
        ConfigFacade.removeListener(context, listener);
        assertFalse(ListenerRegistry.getInstance().listeners.contains(listener));
    }
}
