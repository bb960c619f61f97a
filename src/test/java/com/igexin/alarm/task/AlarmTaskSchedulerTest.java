/*
 * Exercises TaskExecutor, the singleton that runs Task objects. A due task runs on its
 * dispatchThread, and a task whose needsWorker returns true runs on a worker pool. Items passed to
 * handleFailure are queued and delivered in order to listeners, which are keyed by getKey. The
 * last test drives an AlarmTaskScheduler directly: a PauseEvent holds its pendingQueue until
 * resume is called and a StatusMessage arrives. Afterwards that test sets the static
 * Task.scheduler to the executor.
 */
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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task engine: dispatch thread, worker pool and delivery to listeners. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTaskSchedulerTest {
    /**
     * Singleton shared by all tests, so any listener a test adds is removed by hand, as with key
     * 4711 below.
     */
    private final TaskExecutor executor = TaskExecutor.getInstance();

    @Before
    public void start() {
        executor.register(RuntimeEnvironment.getApplication());
    }

    /** Waits, for five seconds at most, until {@code condition} holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms; if five seconds pass first, the final assert fails the test.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void submittedTaskRunsOnTheDispatchThreadOnceItIsDue() throws Exception {
        // One-element arrays let the anonymous task pass its results back to the test thread.
        long[] runAt = new long[1];
        Thread[] ranOn = new Thread[1];
        Task task = new Task() {
            @Override
            public void execute() {
                runAt[0] = System.currentTimeMillis();
                ranOn[0] = Thread.currentThread();
            }
        };
        long submitted = System.currentTimeMillis();
        // With a 150 ms delay, the run must start at least 150 ms after the submit time taken just
        // before.
        task.setDelay(150, TimeUnit.MILLISECONDS);
        assertTrue(executor.submitTask(task, false));
        waitFor(() -> task.completed);
        assertTrue(runAt[0] - submitted >= 150);
        // A task that does not ask for a worker runs on the executor's dispatch thread itself.
        assertSame(executor.dispatchThread, ranOn[0]);
        // Submitting the same task again after it has completed is refused.
        assertFalse(executor.submitTask(task, false));
    }

    @Test
    public void repeatingPoolTaskWaitsForItsPeriod() throws Exception {
        List<Long> runs = new CopyOnWriteArrayList<>();
        Task task = new Task() {
            @Override
            public void execute() {
                runs.add(System.currentTimeMillis());
            }

            @Override
            public boolean needsWorker() {
                return true;
            }
        };
        task.repeating = true;
        // The 200 ms delay doubles as the period between runs of the repeating task.
        task.setDelay(200, TimeUnit.MILLISECONDS);
        executor.submitTask(task, false);
        waitFor(() -> runs.size() >= 2);
        // The task is marked stopped once two runs are seen, so that its repeats end.
        task.stopped = true;
        // each run is due one period after the one before has ended
        assertTrue(String.valueOf(runs), runs.get(1) - runs.get(0) >= 200);
    }

    @Test
    public void queuedMessageReachesTheListenerButAFailedTaskDoesNot() throws Exception {
        List<QueueItem> got = new CopyOnWriteArrayList<>();
        TaskListener listener = new TaskListener() {
            @Override
            public long getKey() {
                // Key 4711 identifies the listener in executor.listeners and is removed at the end
                // of the test.
                return 4711L;
            }

            @Override
            public boolean accept(QueueItem item) {
                got.add(item);
                // Returning true accepts every item, so got holds all delivered items in delivery
                // order.
                return true;
            }
        };
        assertTrue(executor.addListener(listener));
        // Adding a listener with a key that is already present is refused.
        assertFalse(executor.addListener(listener));
        PingMessage ping = new PingMessage();
        executor.handleFailure(ping);
        Task failing = new Task() {
            @Override
            public void execute() {
                throw new IllegalStateException("broken");
            }
        };
        // Here runOrSubmit runs the task at once and returns false because execute threw, and the
        // task is marked failed.
        assertFalse(executor.runOrSubmit(failing, true, false));
        assertTrue(failing.failed);
        // items are delivered in order: once a later message is in, the failed task has had its turn
        PingMessage later = new PingMessage();
        executor.handleFailure(later);
        executor.interruptDispatch();
        waitFor(() -> got.contains(later));
        assertTrue(got.contains(ping));
        assertFalse(got.contains(failing));
        // An argument that is not a QueueItem is cast and throws ClassCastException.
        assertThrows(ClassCastException.class, () -> executor.handleFailure("not an item"));
        executor.listeners.remove(4711L);
    }

    @Test
    public void pauseEventHoldsDeliveryUntilAStatusMessage() {
        // A fresh scheduler is used so that its pendingQueue is not the one behind the shared
        // executor.
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.handleFailure(new PauseEvent());
        PingMessage ping = new PingMessage();
        // This ping is queued after the PauseEvent, so drainQueue leaves it in place.
        scheduler.handleFailure(ping);
        scheduler.drainQueue();
        assertFalse(scheduler.pendingQueue.isEmpty());
        scheduler.pendingQueue.resume();
        // The queue empties only after both resume and a StatusMessage, and the ping then ends
        // with state 0.
        scheduler.handleFailure(new StatusMessage());
        scheduler.drainQueue();
        assertTrue(scheduler.pendingQueue.isEmpty());
        assertEquals(0, ping.getState());
        // Task.scheduler is static, so it is set to the executor again for the tests that follow.
        Task.scheduler = executor;
    }
}
