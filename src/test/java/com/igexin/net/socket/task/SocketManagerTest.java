/*
 * Tests SocketManager, the singleton that owns the push-server socket. It writes offered tasks to
 * the socket as frames and delivers the frames it reads back to TaskExecutor listeners. Before
 * each test, the executor is registered and a new PacketFramer is given to a PacketConverter and
 * to the manager. One test follows a connect attempt to the error it reports. Another connects a
 * real loopback socket and checks bytes in both directions. The last two cover tasks waiting for a
 * reply, which run on a reply or on timeout and are ordered by due time.
 */
package com.igexin.net.socket.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.alarm.task.Task;
import com.igexin.base.core.net.socket.task.listener.ConnectListener;
import com.igexin.base.core.task.api.QueueItem;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.message.PingMessage;
import com.igexin.push.sender.converter.PacketConverter;
import com.igexin.push.sender.converter.PacketFramer;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push-server socket link, and the requests that wait for a reply. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    /**
     * This singleton is shared by all tests, so each test clears or removes whatever it adds.
     */
    private final SocketManager manager = SocketManager.getInstance();

    @Before
    public void start() {
        TaskExecutor.getInstance().register(RuntimeEnvironment.getApplication());
        PacketFramer framer = new PacketFramer();
        // The converter is built over the same framer as the manager; no reference to it is kept
        // here.
        new PacketConverter("converter", framer);
        manager.setConfig(framer);
    }

    @Test
    public void connectStopsAtTheAddressListWhoseConstructorNeedsTheHiddenWifiService() throws Exception {
        BlockingQueue<Exception> errors = new LinkedBlockingQueue<>();
        // Only onError matters here: it hands the exception to the test thread through the
        // blocking queue.
        SocketConnectTask task = new SocketConnectTask(new ConnectListener() {
            public void onIdle() {
            }

            public void onError(Exception e) {
                errors.add(e);
            }

            public void onSocket(Socket socket) {
            }

            public void onDisconnect() {
            }

            public void onConnecting() {
            }
        });
        // The connect task is run at once rather than queued.
        TaskExecutor.getInstance().runOrSubmit(task, true, false);
        Exception error = errors.poll(5, TimeUnit.SECONDS);
        // The failure arrives as an exception whose message names a NullPointerException, and the
        // task still marks itself finished.
        assertTrue(String.valueOf(error), error.getMessage().contains("NullPointerException"));
        assertTrue(task.finished);
    }

    @Test
    public void connectedSocketCarriesOfferedMessagesAndDeliversReceivedOnes() throws Exception {
        BlockingQueue<QueueItem> received = new LinkedBlockingQueue<>();
        // Key 99 is removed in the finally block so that this listener does not receive items in
        // later tests.
        TaskExecutor.getInstance().addListener(new TaskListener() {
            public long getKey() {
                return 99L;
            }

            public boolean accept(QueueItem item) {
                return received.add(item);
            }
        });
        // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            Socket peer = server.accept();
            // Tasks left over from earlier tests are cleared so that the ping is the first frame
            // written.
            manager.offeredTasks.clear();
            // A connector is set on the manager before the connected message arrives.
            manager.connector = new SocketConnectTask(null);
            // The message code is SocketEvent.CONNECTED - 1, and its obj is the client socket the
            // manager then writes to and reads from.
            SocketManager.handlerOf(manager).obtainMessage(SocketEvent.CONNECTED - 1, client).sendToTarget();

            Task send = new Task() {
            };
            send.payload = new PingMessage();
            // Offering the task to the connected manager writes its ping payload to the socket.
            manager.offer(send);
            byte[] frame = new byte[5];
            peer.setSoTimeout(5000);
            new DataInputStream(peer.getInputStream()).readFully(frame);
            // The ping's frame is exactly these five bytes.
            assertArrayEquals(new byte[] {0, 7, 0, 0, 0}, frame);

            OutputStream out = peer.getOutputStream();
            // The peer writes a six-byte frame, which the manager reads from its socket and
            // delivers to the listeners.
            out.write(new byte[] {97, 7, 0, 0, 1, 0});
            out.flush();
            // the listener takes any item; the ack is the one the peer sent
            QueueItem item;
            long deadline = System.currentTimeMillis() + 5000;
            do {
                // The remaining time shrinks on each turn, so all the polls together wait at most
                // five seconds.
                item = received.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            } while (item != null && !(item instanceof com.igexin.push.message.AckMessage));
            assertTrue(String.valueOf(item), item instanceof com.igexin.push.message.AckMessage);
            // Closes the manager's connection before the server socket is closed by
            // try-with-resources.
            manager.closeAll();
            peer.close();
        } finally {
            TaskExecutor.getInstance().listeners.remove(99L);
        }
    }

    @Test
    public void taskAwaitingAReplyRunsOnTheReplyOrOnTimeout() {
        AtomicInteger executed = new AtomicInteger();
        AtomicInteger onExecuted = new AtomicInteger();
        // A one-element array lets the test switch the policy's isDue answer between the two
        // phases.
        boolean[] due = {true};
        Task waiting = new Task() {
            @Override
            public void execute() {
                executed.incrementAndGet();
            }
        };
        waiting.delaySeconds = 5;
        waiting.owner = this;
        waiting.policy = new Task.Policy() {
            public boolean isDue(long now, Task task) {
                return due[0];
            }

            public void onExecuted() {
                onExecuted.incrementAndGet();
            }

            public long delayUntil(long now, Task task) {
                return 1000L;
            }
        };
        // onTask puts the task in pendingTasks and sets timeoutMillis from its delay: 5 seconds
        // gives 5000 ms.
        new TaskCallback(manager).onTask(waiting);
        assertTrue(manager.pendingTasks.contains(waiting));
        assertEquals(5000L, manager.timeoutMillis);
        // With isDue true, runTasks executes the task once, calls onExecuted and removes the task
        // from pendingTasks.
        manager.runTasks("reply");
        assertEquals(1, executed.get());
        assertEquals(1, onExecuted.get());
        assertFalse(manager.pendingTasks.contains(waiting));

        due[0] = false;
        new TaskCallback(manager).onTask(waiting);
        // With isDue false, the task still runs but onExecuted is not called again, and the task
        // leaves pendingTasks in both cases.
        manager.runTasks("timeout");
        assertTrue(executed.get() >= 2);
        assertEquals(1, onExecuted.get());
        assertFalse(manager.pendingTasks.contains(waiting));
        // Empties the singleton's waiting tasks so that later tests start without them.
        manager.clearTasks();
    }

    @Test
    public void waitingTasksAreOrderedByTheirDueTime() {
        Task late = new Task() {
        };
        late.delaySeconds = 10;
        late.enqueuedAt = 1000L;
        Task soon = new Task() {
        };
        soon.delaySeconds = 5;
        soon.enqueuedAt = 2000L;
        // The due time is enqueuedAt plus the delay: soon is due at 2000 + 5000 = 7000 ms and late
        // at 1000 + 10000 = 11000 ms, so soon sorts first even though it was enqueued later.
        assertTrue(manager.taskComparator.compare(soon, late) < 0);
    }
}
