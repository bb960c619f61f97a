/*
 * Checks a few device helpers under Robolectric: turning a packed int into an IP string, a
 * serialize/deserialize round trip, the network check, and what constructing ConfigRegistry and
 * parsing a config string do to DeviceInfo's static state.
 */
package com.getui.gtc.dim.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.ConfigRegistry;
import com.getui.gtc.dim.device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private Application context;

    @Before
    public void setUp() {
        context = (Application) Robolectric.setupContentProvider(GtcProvider.class).getContext().getApplicationContext();
    }

    @Test
    public void helpersAnswerWithinWhatTheHiddenNamesAllow() throws Exception {
        // the separator is hidden (""), so the four octets run together
        assertEquals("19216801", DeviceUtil.intToIp(0x0100A8C0));
        assertEquals(Collections.emptyList(), DeviceUtil.deserialize(DeviceUtil.serialize(new ArrayList<>())));
        assertFalse(DeviceUtil.isNetworkActive(context));
        // Constructing the registry is what registers DeviceInfo.scanReceiver, which the next line
        // finds by identity.
        new ConfigRegistry((byte) 0);
        assertTrue(shadowOf(context).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == DeviceInfo.scanReceiver));
        ConfigRegistry.parseConfig("a:b");
        assertTrue(DeviceInfo.customRomMap.isEmpty());
    }
}
