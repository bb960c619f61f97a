/*
 * Walks ServerManager through server switching for one module with two servers. The test fixes
 * what switchServer returns and which server getServer gives after each switch, after confirming a
 * server and after updateConfigServerMap.
 */
package com.getui.gtc.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    @Test
    public void switchesOnlyPastTheFailedServerAndStartsWithTheConfirmedOne() {
        Robolectric.setupContentProvider(GtcProvider.class);
        ServerManager.addBuildInServerMap(Collections.singletonMap("t", (Collection<String>) Arrays.asList("a", "b")));
        assertTrue(ServerManager.switchServer("t", "a"));
        // Switching past "a" again, while "b" is already current, still returns true and leaves
        // "b".
        assertTrue(ServerManager.switchServer("t", "a"));
        assertEquals("b", ServerManager.getServer("t"));
        ServerManager.confirmServer("t", "b");
        // Once "b" is confirmed, switching past it returns false, yet the next line shows "a" as
        // current.
        assertFalse(ServerManager.switchServer("t", "b"));
        assertEquals("a", ServerManager.getServer("t"));
        // Rebuilding the config map starts again from the confirmed "b".
        ServerManager.updateConfigServerMap();
        assertEquals("b", ServerManager.getServer("t"));
    }
}
