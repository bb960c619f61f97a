package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server-address list: latency probes, the saved cache and state. */
@RunWith(RobolectricTestRunner.class)
public class XfrManagerTest {
    @Test
    public void addressesAreProbedKeptAndSavedButTheManagerNeedsTheHiddenWifiService() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        TaskExecutor.getInstance().register(PushConfig.context);
        assertThrows(NullPointerException.class, XfrManager::getInstance);

        try (ServerSocket first = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
             ServerSocket second = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String a = "tcp://127.0.0.1:" + first.getLocalPort();
            String b = "tcp://127.0.0.1:" + second.getLocalPort();
            SDKUrlConfig.setXfrAddress(a, b);
            WifiXfrListManager manager = WifiXfrListManager.getInstance();
            assertEquals(2, manager.entries.size());
            assertEquals(2, manager.state.taskList.size());
            manager.startEntries();
            long deadline = System.currentTimeMillis() + 5000;
            while (manager.items.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(2, manager.items.size());
            assertTrue(manager.items.get(a).getLatency() < Integer.MAX_VALUE);

            manager.saveCache();
            assertNotNull(new JSONObject(PushConfig.extTagB));
            manager.state.stop();
            manager.state.stop();
            assertEquals(PushTaskRunner.StateKind.RESTART_PENDING, manager.state.stateKind);
            manager.saveState();
            assertNotNull(new JSONObject(PushConfig.tagB));
        } finally {
            SDKUrlConfig.setXfrAddress();
        }
    }
}
