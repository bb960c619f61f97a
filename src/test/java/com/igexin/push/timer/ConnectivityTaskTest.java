package com.igexin.push.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.core.codec.net.socket.SocketTask;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.control.PushController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.sender.IntervalProvider;
import com.igexin.push.sender.PushTaskResolver;
import com.igexin.push.sender.converter.PacketFramer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The timers, the reconnect back-off, connection control and the socket task factory. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTaskTest {
    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class);
        TaskExecutor.getInstance().register(PushConfig.context);
        PushConfig.platformOk = false;
    }

    private static void assertDueIn(BaseTimerTask task, long delay) {
        long late = task.period - System.currentTimeMillis();
        assertTrue(String.valueOf(late), late > delay - 5000 && late <= delay);
    }

    @Test
    public void watchdogWaitsTwentyMinutesWithoutANetwork() {
        ConnectivityTask watchdog = ConnectivityTask.getInstance();
        watchdog.execute();
        assertFalse(PushConfig.networkConnected);
        assertDueIn(watchdog, 1200000L);
    }

    @Test
    public void heartbeatTimerSendsOnlyWhenLoggedInAndOtherwiseRearms() {
        StartTimerTask heartbeat = StartTimerTask.getInstance();
        heartbeat.execute();
        assertTrue(PushConfig.lastStartTime > 0L);
        assertDueIn(heartbeat, PushContext.getInstance().getStartInterval());
        PushConfig.lastPingTime = 0L;
        PushConfig.platformOk = true;
        heartbeat.execute();
        PushConfig.platformOk = false;
    }

    @Test
    public void weeklyPollRearmsWithoutANetwork() {
        PollingTimerTask poll = PollingTimerTask.PollingTaskHolder.get();
        poll.start();
        assertDueIn(poll, PollingTimerTask.POLL_INTERVAL);
        poll.execute();
        assertDueIn(poll, PollingTimerTask.POLL_INTERVAL);
        poll.cancel();
        assertTrue(poll.cancelled);
    }

    @Test
    public void backOffIsTheLongestStepWithoutANetwork() {
        PushConfig.retryDelay = 300L;
        assertEquals(1200000L, new IntervalProvider().nextInterval());
        assertEquals(300L, PushConfig.retryDelay);
    }

    @Test
    public void connectionControlSchedulesTheWatchdogAndStopsAtTheAddressList() {
        PushController.refreshTimestamp();
        assertEquals(1200000L, PushConfig.reconnectDelay);
        assertDueIn(ConnectivityTask.getInstance(), 1200000L);
        assertTrue(PushController.isDisabled());
        PushController.enqueue(null);
        PushController controller = new PushController();
        controller.tryConnect();
        assertFalse(controller.connected);
        assertThrows(NullPointerException.class, controller::disconnect);
        PushConfig.networkConnected = true;
        PushController.checkNetwork();
        assertFalse(PushConfig.networkConnected);
    }

    @Test
    public void socketTasksAreMadeOnlyWithANetwork() {
        PushTaskResolver resolver = new PushTaskResolver(PushConfig.context);
        PushConfig.networkConnected = false;
        assertNull(resolver.create("tcp://127.0.0.1:1", new PacketFramer()));
        PushConfig.networkConnected = true;
        SocketTask task = (SocketTask) resolver.create("tcp://127.0.0.1:1", new PacketFramer());
        assertEquals("tcp://127.0.0.1:1", task.url);
        assertTrue(resolver.accepts(task));
        assertEquals(0, resolver.getPriority(task));
        assertEquals(3, resolver.getPriority(new SocketTask("127.0.0.1:1", null)));
        PushConfig.networkConnected = false;
    }
}
