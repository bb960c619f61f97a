/*
 * Robolectric tests of PushDispatcher and the code around it. They cover starting PushService,
 * routing a received heartbeat through the task engine, link events and login status, the cached
 * device report, send results, host commands, intents and housekeeping. Many checks rely on static
 * state in PushConfig, PushContext, LinkState and MessageCache, so each test sets the fields it
 * reads and clears any cache items it adds. Work handed to the task engine runs on another thread,
 * so waitFor polls, and an @After hook drains the engine before the next test.
 */
package com.igexin.push.core.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.getui.gtc.base.GtcProvider;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.EngineDrain;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.action.SdkLifecycleHandler;
import com.igexin.push.core.action3.ActionUrl;
import com.igexin.push.core.action3.CacheItem;
import com.igexin.push.core.cache.PushTaskCache;
import com.igexin.push.core.connect.MessageCache;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.message.PingMessage;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.net.event.ConnectFailedEvent;
import com.igexin.push.net.event.DisconnectEvent;
import com.igexin.push.net.link.LinkState;
import com.igexin.push.sender.ClientRuntime;
import com.igexin.sdk.PushService;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dispatcher: the core's start, routing of server messages, link events, reports, sends and housekeeping. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class);
        PushConfig.context = app;
        // platformOk starts false, so the link-event assertions see only what each event sets.
        PushConfig.platformOk = false;
        TaskExecutor.getInstance().register(app);
    }

    /**
     * Polls every 20 ms for up to 5 s, then asserts once, so a condition that never holds fails on
     * the final check instead of looping forever.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the database writes this test queued run before the next test. */
    @After
    public void drainEngine() throws InterruptedException {
        EngineDrain.drain();
    }

    @Test
    public void pushServiceStartStopsAtTheDatabaseNameAndTheDispatcherRoutesAReceivedHeartbeat() throws Exception {
        // Context and cache path are cleared so that the service's create is what sets them, as
        // the assertions below check.
        PushConfig.context = null;
        PushConfig.cacheFile = null;
        // Unregistering the dispatcher first lets the later containsValue check show that the
        // failed start did not add it back.
        TaskExecutor.getInstance().listeners.remove(PushDispatcher.getInstance().getKey());
        // the file and database names are hidden: the files are the files folder, and opening the database throws,
        // before the dispatcher registers with the task engine
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildService(PushService.class).create());
        // Before the failure, create has already stored the application as context and the files
        // folder as the cache path.
        assertSame(app, PushConfig.context);
        assertEquals(app.getFilesDir().getPath(), PushConfig.cacheFile);
        assertFalse(TaskExecutor.getInstance().listeners.containsValue(PushDispatcher.getInstance()));
        PushConfig.cacheFile = null;

        // registered (as the start would), the dispatcher gets a received heartbeat and runs its action
        PushDispatcher.register();
        ClientRuntime runtime = ClientRuntime.SenderManagerHolder.getInstance();
        // An inactive runtime and the DISCONNECTED state are the baseline that handling the
        // heartbeat changes.
        runtime.active = false;
        PushContext.getInstance().setState(PushContext.State.DISCONNECTED);
        // The ping goes to the engine and interruptDispatch follows; the dispatcher handles it on
        // another thread, hence the polling wait.
        TaskExecutor.getInstance().handleFailure(new PingMessage());
        TaskExecutor.getInstance().interruptDispatch();
        // Handling the heartbeat moves the context to CONNECTED and marks the runtime active.
        waitFor(() -> PushContext.getInstance().state == PushContext.State.CONNECTED);
        assertTrue(runtime.active);
    }

    @Test
    public void linkEventsAndLoginStopAtTheAddressListWhereItNeedsTheHiddenWifiService() {
        PushConfig.platformOk = true;
        // A failed connect clears platformOk and sets LinkState.status to -1.
        PushDispatcher.getInstance().onEvent(new ConnectFailedEvent());
        assertFalse(PushConfig.platformOk);
        assertEquals(-1, LinkState.status);
        assertThrows(NullPointerException.class, () -> PushDispatcher.getInstance().onEvent(new DisconnectEvent()));

        StatusMessage status = new StatusMessage();
        status.success = true;
        // retryTime is set nonzero so that its reset to 0 shows even though the call then ends in
        // a NullPointerException.
        PushConfig.retryTime = 5L;
        assertThrows(NullPointerException.class, () -> new SdkLifecycleHandler().process(status));
        assertEquals(0L, PushConfig.retryTime);
        assertThrows(NullPointerException.class, () -> PushDispatcher.getInstance().process(status));
    }

    @Test
    public void deviceReportIsCachedAndSmallPacketsNeedALogin() throws Exception {
        // With lastDailyTime zeroed and retryCount at 3, reportDevice sets retryCount to 1 and
        // queues a type-5 item into the message cache.
        PushConfig.lastDailyTime = 0L;
        PushConfig.retryCount = 3;
        MessageCache cache = MessageCache.getInstance();
        cache.items.clear();
        PushDispatcher.getInstance().reportDevice();
        assertEquals(1, PushConfig.retryCount);
        // The cache item appears asynchronously, so the test polls for it.
        waitFor(() -> !cache.items.isEmpty() && cache.items.get(0).type == 5);

        // Without a login each send returns a negative code: -3 for the heartbeat, -2 for a batch
        // tagged ack, and -1 for a ping with no tag.
        assertEquals(-3, PushDispatcher.sendHeartbeat());
        assertEquals(-2, IdManager.Holder.getInstance().pushController.sendMessage("ack", new BatchMessage(), false));
        assertEquals(-1, IdManager.Holder.getInstance().pushController.sendMessage(null, new PingMessage(), false));

        cache.items.clear();
        // the item is kept, but its stored copy needs a key: a digest, whose algorithm name is hidden
        assertThrows(NullPointerException.class, () -> cache.addItem(new CacheItem(7L, "{}", (byte) 2, 0L)));
        // After one resend, the cached item's count is 1.
        PushDispatcher.resendPendingMessage();
        assertEquals(1, cache.findItem(7L).count);
        // Cleared so the item does not leak into later tests through the shared cache.
        cache.items.clear();
    }

    @Test
    public void hostCommandsIntentsAndHousekeeping() throws Exception {
        // appForeground starts false and dailyRequestCount at 0; handleCommand sets the first but
        // leaves the counter alone.
        PushConfig.appForeground = false;
        PushConfig.dailyRequestCount = 0;
        Bundle command = new Bundle();
        command.putString("", "bindAlias");
        PushDispatcher.handleCommand(command);
        assertTrue(PushConfig.appForeground);
        // the command names are hidden: no branch is taken
        assertEquals(0, PushConfig.dailyRequestCount);

        // A stop intent leaves appForeground true.
        PushDispatcher.onIntentStop(new Intent().putExtra("", true));
        assertTrue(PushConfig.appForeground);
        // the ready flag and the data share the hidden key
        assertNull(PushConfig.intentData);
        File cacheFile = new File(app.getFilesDir(), "service");
        // A real file lets the test see onIntentStart delete the file the cache path points at; it
        // also clears appForeground.
        assertTrue(cacheFile.createNewFile());
        PushConfig.cacheFile = cacheFile.getPath();
        PushDispatcher.onIntentStart(new Intent());
        assertFalse(PushConfig.appForeground);
        assertFalse(cacheFile.exists());
        PushConfig.cacheFile = null;

        // With tempLogEnabled on and nextCheckTime at 0, checkTimeout turns the temporary log off.
        PushConfig.tempLogEnabled = true;
        PushConfig.nextCheckTime = 0L;
        PushDispatcher.checkTimeout();
        assertFalse(PushConfig.tempLogEnabled);
        // cleanOldFiles returns normally, while syncState ends in a NullPointerException.
        PushDispatcher.cleanOldFiles();
        assertThrows(NullPointerException.class, PushDispatcher::syncState);
        ActionUrl url = new ActionUrl();
        // buildUrl keeps the base URL as its prefix.
        url.baseUrl = "http://127.0.0.1/x";
        assertTrue(url.buildUrl().startsWith("http://127.0.0.1/x"));
        // No task is cached under id 1.
        assertNull(PushTaskCache.getInstance().get(1L));
    }
}
