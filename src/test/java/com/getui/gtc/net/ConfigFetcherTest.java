package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.request.RequestHelperTest;
import com.getui.gtc.server.ServerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        // fetchConfig starts the tuning loader, whose failed fetch switches servers on the SDK's queue: start
        // it here with no server to switch to, and let it end (twice: a failed fetch posts its retry as it runs)
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Collections.emptyList()));
        DimConfigLoader.InstanceHolder.getInstance();
        RequestHelperTest.drainQueue();
        RequestHelperTest.drainQueue();
        Map<String, Collection<String>> servers = Collections.singletonMap("", (Collection<String>) Arrays.asList("a", "b"));
        ServerManager.addBuildInServerMap(servers);
    }

    @Test
    public void fetchStopsAtTheEnvelopeWhoseHiddenKeyAlgorithmIsEmpty() {
        // the envelope's session key algorithm is hidden (""): no key, no server switch, nothing sent
        Exception e = assertThrows(IllegalStateException.class, () -> ConfigFetcher.fetchConfig("id"));
        assertTrue(e.getCause() instanceof java.security.NoSuchAlgorithmException);
        assertEquals("a", ServerManager.getServer(""));
    }

    @Test
    public void reportTriesEveryServerThenRethrows() {
        // the hidden charset "" makes new String(..., "") throw an IOException before anything is sent
        assertThrows(UnsupportedEncodingException.class, () -> EventReporter.reportEvent("data", 1));
        assertEquals("a", ServerManager.getServer(""));
    }
}
