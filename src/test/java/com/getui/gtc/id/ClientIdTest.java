/*
 * Runs ClientId.initialize from two starting states: with no client id in memory and with one
 * already held. ClientId keeps its ids in static fields, so setUp clears the generated and device
 * ids before each test and each test sets cid itself.
 */
package com.getui.gtc.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GtcProvider.class);
        ClientId.generatedId = null;
        ClientId.deviceId = null;
    }

    @Test
    public void firstStartStopsAtTheLegacyDatabaseWhoseHiddenNameIsEmpty() {
        // Clearing cid forces initialize to search for a stored id instead of keeping one.
        ClientId.cid = null;
        // no id in memory, in the cache database (name "") or in the id file: DbCache asks getDatabasePath("")
        assertThrows(StringIndexOutOfBoundsException.class, ClientId::initialize);
    }

    @Test
    public void keepsAnIdAlreadyHeldAndLogsIt() {
        // With cid already set, initialize must leave it as it is and only log it.
        ClientId.cid = "held-id";
        ClientId.initialize();
        assertEquals("held-id", ClientId.cid);
        // The logged message is the id itself, not a longer line that contains it.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "held-id".equals(l.msg)));
    }
}
