/*
 * Tests RequestHelper's two ways of fetching module config, one from a ps URL and one from the
 * configured servers, plus the change check in RequestListener.onComplete. A local HTTP server
 * records each request body, so the tests can show that nothing reached it. Fetches run on the
 * SDK's single background queue, so each test drains that queue before asserting. drainQueue is
 * public static so other tests can wait on the same queue.
 */
package com.getui.gtc.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.server.ServerManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Module config from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    /**
     * Bound to port 0, so the system picks a free port; the URL reads it back from getAddress.
     */
    private HttpServer server;
    /**
     * Synchronized because the server handler adds bodies on the server's own thread.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the body and replies 200 with length -1, which means no response body.
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits until the SDK's background queue (one worker, in order) has run everything posted so far. */
    public static void drainQueue() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // Posted after all earlier work; the queue runs tasks in order, so the countdown means
        // that work is done.
        ScheduleQueue.getInstance().addSchedule(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void psUrlFetchStopsAtTheHiddenMethodSoNothingIsAskedOrCached() throws Exception {
        SdkInfo info = new SdkInfo.Builder().moduleName("push").appid("app").cid("cid").version("1")
                .psUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/cfg").build();
        final List<Map<String, String>> results = Collections.synchronizedList(new ArrayList<>());
        // The call returns null at once; the fetch itself is posted to the queue, which is why the
        // drain follows.
        assertNull(RequestHelper.fetchByPsUrl(info, results::add));
        drainQueue();
        // the request method is hidden (""): setRequestMethod("") throws before anything is sent and the
        // error is dropped, so the server is not asked, the callback gets nothing and nothing is cached
        assertTrue(bodies.isEmpty());
        assertTrue(results.isEmpty());
        // A second fetch with a null callback must not throw, either at once or when it runs on
        // the queue.
        assertNull(RequestHelper.fetchByPsUrl(info, null));
        drainQueue();
    }

    @Test
    public void serverFetchFailureReachesTheListener() throws Exception {
        // Two servers under module name "" give the failed request a second server to try.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", (Collection<String>) Arrays.asList("a", "b")));
        final List<Exception> errors = Collections.synchronizedList(new ArrayList<>());
        RequestHelper.fetchByServer(new RequestListener() {
            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        });
        // Two drains: the first attempt posts its retry on the other server while it runs, so one
        // drain would return before that retry ends.
        drainQueue();
        drainQueue();
        // the request fails before anything is sent: it is tried on the other server, then the caller hears of it once
        assertEquals(1, errors.size());
    }

    @Test
    public void completionReportsOnlyAChangedConfig() {
        final List<Map<String, String>> changes = new ArrayList<>();
        RequestListener listener = new RequestListener() {
            @Override
            public void onConfigChanged(Map<String, String> oldValueMap, Map<String, String> newValueMap) {
                changes.add(newValueMap);
            }
        };
        Map<String, String> config = Collections.singletonMap("a", "1");
        // An equal new map reports no change.
        listener.onComplete(config, Collections.singletonMap("a", "1"));
        // A null new map also reports no change.
        listener.onComplete(config, null);
        assertTrue(changes.isEmpty());
        // Only a different value reaches onConfigChanged, and it receives the new map.
        listener.onComplete(config, Collections.singletonMap("a", "2"));
        assertEquals(Collections.singletonMap("a", "2"), changes.get(0));
    }
}
