package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.entity.ConfigBundle;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.concurrent.atomic.AtomicInteger;

/** Downloads against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private String url;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadStopsAtTheHiddenMethodAndTheLimitNeverTrips() throws Exception {
        ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
        item.seq = 7;
        item.url = url;
        File target = new File(GtcProvider.context().getFilesDir(), "item");
        // the rate table's columns are hidden (""), so no count is kept and the eleventh try is not refused
        for (int i = 0; i < 11; i++) {
            assertThrows(ProtocolException.class, () -> FileDownloader.downloadFile(item, target.getPath()));
        }
        assertFalse(target.exists());
        assertEquals(0, hits.get());
    }

    @Test
    public void encryptedFetchFailsAtTheHiddenMethodAndSchedulesARetry() throws Exception {
        EncryptedFetcher.resetRetryCount();
        EncryptedFetcher.incrementRetryCount();
        EncryptedFetcher.incrementRetryCount();
        final String[] result = new String[1];
        EncryptedFetcher.fetchEncrypted(url, "AAAAAAAAAAAAAAAAAAAAAA==", text -> result[0] = text);
        // the failure is counted on the client's worker: wait, with a bound, for the count asserted
        long deadline = System.currentTimeMillis() + 10_000;
        while (EncryptedFetcher.getRetryCount() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // the failure counted one more try (its retry waits 15 s); the last allowed one then gives up
        assertEquals(3, EncryptedFetcher.getRetryCount());
        assertTrue(result[0] == null && hits.get() == 0);
    }
}
