package com.igexin.alarm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.api.QueueItem;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.event.PauseEvent;
import com.igexin.push.message.PingMessage;
import com.igexin.push.message.StatusMessage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task engine: dispatch thread, worker pool and delivery to listeners. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTaskSchedulerTest {
    private final TaskExecutor executor = TaskExecutor.getInstance();

    @Before
    public void start() {
        executor.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void submittedTaskRunsOnTheDispatchThreadOnceItIsDue() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        long[] runAt = new long[1];
        Task task = new Task() {
            @Override
            public void execute() {
                runAt[0] = System.currentTimeMillis();
                ran.countDown();
            }
        };
        long submitted = System.currentTimeMillis();
        task.setDelay(150, TimeUnit.MILLISECONDS);
        assertTrue(executor.submitTask(task, false));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(runAt[0] - submitted >= 150);
        assertTrue(task.completed);
        assertFalse(executor.submitTask(task, false));
    }

    @Test
    public void repeatingPoolTaskWaitsForItsPeriod() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Task task = new Task() {
            @Override
            public void execute() {
                runs.incrementAndGet();
            }

            @Override
            public boolean needsWorker() {
                return true;
            }
        };
        task.repeating = true;
        task.setDelay(200, TimeUnit.MILLISECONDS);
        executor.submitTask(task, false);
        Thread.sleep(700);
        task.stopped = true;
        assertTrue(String.valueOf(runs.get()), runs.get() >= 1 && runs.get() <= 4);
    }

    @Test
    public void queuedMessageReachesTheListenerButAFailedTaskDoesNot() throws Exception {
        List<QueueItem> got = new CopyOnWriteArrayList<>();
        CountDownLatch one = new CountDownLatch(1);
        TaskListener listener = new TaskListener() {
            @Override
            public long getKey() {
                return 4711L;
            }

            @Override
            public boolean accept(QueueItem item) {
                got.add(item);
                one.countDown();
                return true;
            }
        };
        assertTrue(executor.addListener(listener));
        assertFalse(executor.addListener(listener));
        PingMessage ping = new PingMessage();
        executor.handleFailure(ping);
        Task failing = new Task() {
            @Override
            public void execute() {
                throw new IllegalStateException("broken");
            }
        };
        assertFalse(executor.runOrSubmit(failing, true, false));
        assertTrue(one.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(1, got.size());
        assertSame(ping, got.get(0));
        assertTrue(failing.failed);
        assertThrows(ClassCastException.class, () -> executor.handleFailure("not an item"));
        executor.listeners.remove(4711L);
    }

    @Test
    public void pauseEventHoldsDeliveryUntilAStatusMessage() {
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.handleFailure(new PauseEvent());
        PingMessage ping = new PingMessage();
        scheduler.handleFailure(ping);
        scheduler.drainQueue();
        assertFalse(scheduler.pendingQueue.isEmpty());
        scheduler.pendingQueue.resume();
        scheduler.handleFailure(new StatusMessage());
        scheduler.drainQueue();
        assertTrue(scheduler.pendingQueue.isEmpty());
        assertEquals(0, ping.getState());
        Task.scheduler = executor;
    }
}
