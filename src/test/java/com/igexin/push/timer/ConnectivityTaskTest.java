/*
 * Tests the process-wide timer tasks, the reconnect back-off, PushController's connection control
 * and PushTaskResolver's socket task factory, mostly on the path where PushConfig.networkConnected
 * is false. Each timer keeps its next due time in period, and assertDueIn checks it within a
 * five-second window. One test drives the real link: it gives SocketManager's handler a loopback
 * socket and reads the heartbeat frame and a queued batch frame on the accepting side. Tests share
 * static PushConfig, SDKUrlConfig and SocketManager state, so any test that sets a flag restores
 * it.
 */
package com.igexin.push.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import com.getui.gtc.base.GtcProvider;
import com.igexin.base.core.codec.net.socket.SocketTask;
import com.igexin.codec.TaskExecutor;
import com.igexin.net.socket.task.SocketConnectTask;
import com.igexin.net.socket.task.SocketEvent;
import com.igexin.net.socket.task.SocketManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.NetworkReconnector;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.sender.IntervalProvider;
import com.igexin.push.sender.PushTaskResolver;
import com.igexin.push.sender.converter.PacketConverter;
import com.igexin.push.sender.converter.PacketFramer;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        // The context and the GtcProvider content provider are set up before the executor
        // registers; platformOk starts false so that no heartbeat is sent until a test allows it.
        PushConfig.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class);
        TaskExecutor.getInstance().register(PushConfig.context);
        PushConfig.platformOk = false;
    }

    private static void assertDueIn(BaseTimerTask task, long delay) {
        // period holds an absolute time in milliseconds, so late is the time left until the task
        // is due.
        long late = task.period - System.currentTimeMillis();
        // Accepts a window of 5000 ms: for a delay of 1200000 it passes when 1195001 to 1200000 ms
        // are left.
        assertTrue(String.valueOf(late), late > delay - 5000 && late <= delay);
    }

    @Test
    public void watchdogWaitsTwentyMinutesWithoutANetwork() {
        ConnectivityTask watchdog = ConnectivityTask.getInstance();
        // Without a network the watchdog leaves the flag false and re-arms itself 1200000 ms (20
        // minutes) ahead.
        watchdog.execute();
        assertFalse(PushConfig.networkConnected);
        assertDueIn(watchdog, 1200000L);
    }

    @Test
    public void heartbeatTimerRearmsUntilLoggedIn() {
        StartTimerTask heartbeat = StartTimerTask.getInstance();
        // Before login the heartbeat records its start time and re-arms after the context's start
        // interval.
        heartbeat.execute();
        assertTrue(PushConfig.lastStartTime > 0L);
        assertDueIn(heartbeat, PushContext.getInstance().getStartInterval());
    }

    /** Waits until {@code handler}'s thread has handled every message sent to it before this call. */
    private static void awaitHandled(Handler handler) throws InterruptedException {
        // The handler queue is handled in order, so this runnable runs only after every earlier
        // message; the wait is capped at five seconds.
        CountDownLatch handled = new CountDownLatch(1);
        handler.post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void onceLoggedInTheHeartbeatAndTheWaitingAckReachThePeer() throws Exception {
        SocketManager manager = SocketManager.getInstance();
        PacketFramer framer = new PacketFramer();
        new PacketConverter("converter", framer);
        manager.setConfig(framer);
        // a link that another test left
        manager.connector = null;
        manager.reader = null;
        manager.writer = null;
        manager.socket = null;
        manager.releaseConnecting();
        Handler handler = SocketManager.handlerOf(manager);
        PushController controller = IdManager.Holder.getInstance().pushController;
        // With the controller disconnected and the link not ready, the acknowledgement queued next
        // cannot be sent.
        controller.connected = false;
        PushConfig.isReady = false;
        // the acknowledgement of the push sequence waits; a flush while the link is down keeps it
        IdManager.Holder.getInstance().sendQueue.add("ack", NetworkReconnector.buildBatchMessage(), true);
        IdManager.Holder.getInstance().sendQueue.flush();
        // The listener's backlog of 5 holds the client's connection until accept is called.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            SDKUrlConfig.setConnectAddress("tcp://127.0.0.1:" + server.getLocalPort());
            // the watchdog stops at its network check (the connectivity service's name is hidden), so the test
            // sets the network flag and takes the watchdog's last step
            PushConfig.networkConnected = true;
            // Reconnecting marks the controller connected even though no socket exists yet.
            NetworkReconnector.reconnect();
            assertTrue(controller.connected);
            // the connect task of the retry stops at the address list (hidden Wi-Fi service name) before it dials:
            // it fails, and the link is reset
            awaitHandled(handler);
            long deadline = System.currentTimeMillis() + 5000;
            // Polls every 20 ms for up to five seconds until the failed connect task has cleared
            // the connector.
            while (manager.connector != null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertNull(manager.connector);
            awaitHandled(handler);
            // An accept that times out after 1 ms shows that the failed retry never dialled the
            // listener.
            server.setSoTimeout(1);
            assertThrows(SocketTimeoutException.class, server::accept);

            // the link gets a socket to the peer, as a connect task that got through would hand it over
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            server.setSoTimeout(5000);
            Socket peer = server.accept();
            // The connector is set before the message is posted, so the link finds a connect task
            // when the socket arrives.
            manager.connector = new SocketConnectTask(null);
            // Posts the message what SocketEvent.CONNECTED - 1 with the client socket as its
            // object, the same way a connect task that got through hands over its socket.
            handler.obtainMessage(SocketEvent.CONNECTED - 1, client).sendToTarget();
            // With platformOk set, the heartbeat timer now sends, and its five-byte frame {0, 7,
            // 0, 0, 0} is read first.
            PushConfig.platformOk = true;
            StartTimerTask.getInstance().execute();
            peer.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte[] frame = new byte[5];
            in.readFully(frame);
            assertArrayEquals(new byte[] {0, 7, 0, 0, 0}, frame);
            // Now that the link is up, the flush sends the acknowledgement queued earlier; its
            // frame starts with BatchMessage.TYPE.
            IdManager.Holder.getInstance().sendQueue.flush();
            in.readFully(frame);
            assertEquals(BatchMessage.TYPE, frame[0]);
            manager.closeAll();
            peer.close();
        } finally {
            // Restored even if an assertion fails, because later tests read these statics.
            controller.connected = false;
            PushConfig.platformOk = false;
            PushConfig.networkConnected = false;
            SDKUrlConfig.setConnectAddress(null);
        }
    }

    @Test
    public void weeklyPollRearmsWithoutANetwork() {
        PollingTimerTask poll = PollingTimerTask.PollingTaskHolder.get();
        // start and execute without a network both arm the poll POLL_INTERVAL ahead.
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
        // Without a network the back-off is 1200000 ms whatever retryDelay holds, and retryDelay
        // stays at 300.
        assertEquals(1200000L, new IntervalProvider().nextInterval());
        assertEquals(300L, PushConfig.retryDelay);
    }

    @Test
    public void connectionControlSchedulesTheWatchdogAndStopsAtTheAddressList() throws Exception {
        // refreshTimestamp sets the reconnect delay to 1200000 ms and arms the watchdog for that
        // time.
        PushController.refreshTimestamp();
        assertEquals(1200000L, PushConfig.reconnectDelay);
        assertDueIn(ConnectivityTask.getInstance(), 1200000L);
        assertTrue(PushController.isDisabled());
        // A null command is accepted without throwing.
        PushController.enqueue(null);
        PushController controller = new PushController();
        // tryConnect marks the controller connected only once the network flag is true.
        controller.tryConnect();
        assertFalse(controller.connected);
        PushConfig.networkConnected = true;
        controller.tryConnect();
        assertTrue(controller.connected);
        // disconnect clears connected before it throws.
        assertThrows(NullPointerException.class, controller::disconnect);
        assertFalse(controller.connected);
        // checkNetwork rereads the network state and resets the flag set above to false.
        PushController.checkNetwork();
        assertFalse(PushConfig.networkConnected);
        // the link has handled the restarts that these posted
        awaitHandled(SocketManager.handlerOf(SocketManager.getInstance()));
    }

    @Test
    public void socketTasksAreMadeOnlyWithANetwork() {
        PushTaskResolver resolver = new PushTaskResolver(PushConfig.context);
        PushConfig.networkConnected = false;
        // Without a network no task is made, so null is returned.
        assertNull(resolver.create("tcp://127.0.0.1:1", new PacketFramer()));
        PushConfig.networkConnected = true;
        SocketTask task = (SocketTask) resolver.create("tcp://127.0.0.1:1", new PacketFramer());
        assertEquals("tcp://127.0.0.1:1", task.url);
        assertTrue(resolver.accepts(task));
        // the scheme separator is hidden: every address parses to the empty scheme, of the highest priority
        assertEquals(3, resolver.getPriority(task));
        // Reset so that later tests start without a network.
        PushConfig.networkConnected = false;
    }
}
