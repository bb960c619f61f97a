/*
 * Robolectric test of the two server-address managers. XfrManager cannot be built in this
 * environment, and WifiXfrListManager builds no entries from custom addresses. The Wi-Fi list
 * still serialises its cache and its state into PushConfig as JSON objects.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server-address list: its addresses, the saved cache and state. */
@RunWith(RobolectricTestRunner.class)
public class XfrManagerTest {
    @Test
    public void addressesParseToNothingAndTheManagerNeedsTheHiddenWifiServiceButTheListIsSaved() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        // The task engine is registered with the context before either manager is requested.
        TaskExecutor.getInstance().register(PushConfig.context);
        // getInstance ends in a NullPointerException in this environment.
        assertThrows(NullPointerException.class, XfrManager::getInstance);

        try {
            SDKUrlConfig.setXfrAddress("tcp://127.0.0.1:1", "tcp://127.0.0.1:2");
            // the scheme separator is hidden: each address parses to an empty host and port, so no list is built
            assertThrows(NumberFormatException.class, WifiXfrListManager::getInstance);
        } finally {
            // The finally block calls setXfrAddress with no addresses, so the custom list does not
            // stay set even if the assertion above fails.
            SDKUrlConfig.setXfrAddress();
        }
        // With the custom addresses gone, getInstance succeeds, but its entry list is empty.
        WifiXfrListManager manager = WifiXfrListManager.getInstance();
        assertTrue(manager.entries.isEmpty());
        manager.saveCache();
        // saveCache and saveState each write a string that parses as a JSON object.
        assertNotNull(new JSONObject(PushConfig.wifiXfrCache));
        manager.saveState();
        assertNotNull(new JSONObject(PushConfig.wifiXfrState));
    }
}
