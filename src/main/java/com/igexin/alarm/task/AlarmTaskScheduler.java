/*
 * Runs queued tasks in priority order on a dedicated dispatch thread, hands tasks that ask for
 * their own thread to a growable worker pool, and routes failed tasks and handled events to
 * registered listeners. Tasks enter through submitTask, runOrSubmit or enqueueTask into a queue
 * ordered by compare. The dispatch thread takes them one at a time and either runs them inline or
 * passes them to WorkerPool, which pins tasks with a nonzero workerId to one worker. Failures
 * collect in pendingQueue, and drainQueue delivers them to listeners under lock, both after each
 * inline task and when an interrupt breaks the dispatch thread's wait. The class is also a
 * broadcast receiver: register must run before any alarm is armed, and the wake and tick alarms it
 * sets come back through onReceive.
 */
package com.igexin.alarm.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.BaseTask;
import com.igexin.net.socket.task.SocketManager;
import com.igexin.base.core.task.api.QueueItem;
import com.igexin.base.core.task.api.TaskAction;
import com.igexin.base.core.task.api.TaskCallback;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.core.event.PauseEvent;
import com.igexin.push.core.event.SuspendEvent;
import com.igexin.push.message.ConnectMessage;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.StatusMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Also acts as the Comparator for its own task queue, so queue order is whatever compare defines.
 */
public class AlarmTaskScheduler extends BroadcastReceiver implements Comparator {

    public static final String TEXT_PRIMARY = "";
    public static final String TEXT_SECONDARY = "";
    public static final String TEXT_TERTIARY = "";
    public static final String TEXT_EXTRA = "";

    public static final String TAG = AlarmTaskScheduler.class.getName();
    /**
     * Fallback lead time of 2000 ms, used by scheduleWakeAlarm and setExactAlarm when they are
     * given a negative trigger time.
     */
    public static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2L);

    public static final byte STATE_CANCELLED = -1;
    public static final byte STATE_MIN = Byte.MIN_VALUE;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_READY = 1;
    public static final byte STATE_RUNNING = 2;
    public static final byte STATE_DONE = 7;

    /**
     * Given this scheduler for both constructor arguments. The dispatch thread is its consumer,
     * and submitTask, enqueueTask and repeating workers add to it.
     */
    public final TaskQueue<Task> taskQueue;
    public final DispatchThread dispatchThread;

    /**
     * Guards listeners. drainQueue holds it while listener callbacks run, and addListener only
     * tries it, so a registration attempted during a delivery fails instead of waiting.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Keyed by TaskListener.getKey(). An item whose listener key is 0 may go to any listener; any
     * other key reaches only the matching one.
     */
    public final HashMap<Long, TaskListener> listeners;
    /**
     * Items awaiting delivery to listeners: tasks that failed, and objects passed to
     * handleFailure. drainQueue empties it.
     */
    public final PendingQueue pendingQueue;

    public AlarmManager alarmManager;
    public PendingIntent tickPendingIntent;

    public volatile long alarmTime;
    public Intent wakeIntent;
    public PendingIntent wakePendingIntent;
    /**
     * Set and cleared by the screen broadcasts in onReceive. scheduleWakeAlarm does nothing while
     * it is false.
     */
    public volatile boolean screenOn;

    /**
     * Makes register run its body once, which also keeps dispatchThread.start() from being called
     * a second time and throwing IllegalThreadStateException.
     */
    public boolean initialized;
    public PowerManager powerManager;

    public String action;
    public Intent tickIntent;

    /**
     * Builds the queue and the dispatch thread but does not start the thread; register does that.
     * The static Task.scheduler is overwritten, so the most recently constructed scheduler is the
     * one Task refers to.
     */
    public AlarmTaskScheduler() {
        this.initialized = false;
        this.listeners = new HashMap<>(7);
        this.taskQueue = new TaskQueue<>(this, this);
        this.pendingQueue = new PendingQueue();
        this.dispatchThread = new DispatchThread();
        Task.scheduler = this;
    }

    /**
     * Thread pool fed through a SynchronousQueue: a task is handed to an idle worker blocked in
     * takeTask, or else a new thread is created for it. With corePoolSize 0 and maxPoolSize
     * Integer.MAX_VALUE, threads are not capped in practice and idle ones leave after
     * keepAliveNanos. Tasks with a nonzero workerId go to the worker registered for that id, which
     * runs them in order from its local queue.
     */
    public final class WorkerPool {

        public final ReentrantLock poolLock = new ReentrantLock();
        public final BlockingQueue<Task> taskHandoff = new SynchronousQueue<>();
        public final HashMap<Integer, Worker> workersById = new HashMap<>();
        /**
         * How long an idle worker waits on its local queue, or on the handoff when above core
         * size, before giving up: 60 seconds.
         */
        public volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        /**
         * At 0, trySpawnCore never creates a thread, so new work goes through the handoff or
         * queueOrSpawn.
         */
        public volatile int corePoolSize = 0;
        /**
         * Changed only while poolLock is held, by createWorker and workerExited, but read without
         * the lock on the dispatch paths.
         */
        public volatile int threadCount;
        public volatile int maxPoolSize = Integer.MAX_VALUE;
        public ThreadFactory threadFactory = new NamedThreadFactory();

        /**
         * Routing order: a nonzero workerId with a registered worker goes onto that worker's local
         * queue under poolLock, so it cannot race with pollTask unregistering that worker. Next
         * comes a core thread, then the handoff to an idle worker, and if no worker is waiting,
         * queueOrSpawn starts a new thread with the task as its first task. Example: with the
         * defaults and two busy workers, the offer fails and a third thread is created. A workerId
         * whose worker has exited falls through to the shared path, and createWorker registers the
         * new thread under that id.
         */
        private void dispatchTask(Task task) {
            Objects.requireNonNull(task);
            boolean dispatched = false;
            if (task.workerId != 0) {
                poolLock.lock();
                try {
                    Worker worker = workersById.get(task.workerId);
                    if (worker != null) {
                        worker.localQueue.offer(task);
                        dispatched = true;
                    }
                } finally {
                    poolLock.unlock();
                }
                if (dispatched) {
                    return;
                }
            }
            if (threadCount < corePoolSize && trySpawnCore(task)) {
                return;
            }
            if (!taskHandoff.offer(task)) {
                queueOrSpawn(task);
            } else if (threadCount == 0) {
                // The handoff succeeded yet no thread is counted, so ensureWorker is asked to
                // provide one.
                ensureWorker();
            }
        }

        /**
         * Same as the shared part of dispatchTask, without the workerId lookup.
         */
        private void offerTask(Task task) {
            if (threadCount >= corePoolSize || !trySpawnCore(task)) {
                if (!taskHandoff.offer(task)) {
                    queueOrSpawn(task);
                } else if (threadCount == 0) {
                    ensureWorker();
                }
            }
        }

        /**
         * Callers hold poolLock. Registering under workerId lets dispatchTask route later tasks
         * with the same id here. The thread is returned unstarted so callers start it after
         * unlocking, and threadCount grows only if the factory produced a thread.
         */
        private Thread createWorker(Task initialTask) {
            Worker worker = new Worker(initialTask);
            if (initialTask != null && initialTask.workerId != 0) {
                workersById.put(initialTask.workerId, worker);
            }
            Thread thread = threadFactory.newThread(worker);
            if (thread != null) {
                threadCount++;
            }
            return thread;
        }

        /**
         * Runnable for one pool thread. ownerId ties the worker to a workerId, so it drains
         * localQueue before taking shared work. firstTask is run once and then cleared.
         */
        public final class Worker implements Runnable {

            public volatile boolean idle;
            public volatile int ownerId;
            public final BlockingQueue<Task> localQueue;
            public Task currentTask;
            public Task firstTask;

            public Worker(Task task) {
                this.firstTask = task;
                this.localQueue = new LinkedBlockingQueue<>();
            }

            /**
             * The loop body runs once, since repeat is cleared at its end. On an exception the
             * task is marked failed and cleaned up, then sent through handleFailure into
             * pendingQueue. The dispatch thread is then interrupted so that queue gets drained.
             */
            private void runTask(Task task) {
                // The first task carrying a workerId claims this worker; later ids do not change
                // ownership.
                if (ownerId == 0) {
                    ownerId = task.workerId;
                }
                boolean repeat = true;
                while (repeat) {
                    try {
                        task.execute();
                        task.complete();
                    } catch (Exception e) {
                        LogHelper.log(StringDecryptor.decrypt("").intern() + e.toString());
                        task.failed = true;
                        task.failure = e;
                        task.cleanup();
                        task.onFail();
                        handleFailure(task);
                        interruptDispatch();
                    } finally {
                        // Failed tasks are not released here; their release is left to the
                        // pending-queue path in drainQueue.
                        if (!task.failed) {
                            task.release();
                        }
                        // Tarefa periódica ainda ativa: volta à fila até o próximo período
                        if (!task.stopped && task.repeating && task.period != 0L) {
                            taskQueue.add(task);
                        }
                    }
                    repeat = false;
                }
            }

            /**
             * Serves only an owning worker and waits up to keepAliveNanos per poll. After a
             * timeout it rechecks emptiness under poolLock, the lock dispatchTask holds while
             * offering, so a task offered in between is not lost. On a confirmed empty queue it
             * unregisters the id and clears ownerId, and run moves on to takeTask. Interrupts are
             * swallowed and the wait resumes.
             */
            private Task pollTask() {
                while (ownerId != 0) {
                    try {
                        Task task = localQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }
                        if (localQueue.isEmpty()) {
                            poolLock.lock();
                            try {
                                if (localQueue.isEmpty()) {
                                    workersById.remove(ownerId);
                                    ownerId = 0;
                                    return null;
                                }
                            } finally {
                                poolLock.unlock();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
                return null;
            }

            /**
             * Drops any tasks still in the local queue when the worker stops.
             */
            private void clearLocal() {
                localQueue.clear();
                currentTask = null;
            }

            /**
             * Tasks come from firstTask, then the owned local queue, then the shared handoff, and
             * the inner loop ends when all three yield nothing; workerExited then decides whether
             * the thread goes around again. Exceptions are logged inside. Any other Throwable
             * still runs the exit bookkeeping and is rethrown, which ends the thread.
             */
            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        try {
                            Task task = firstTask;
                            firstTask = null;
                            while (task != null || (task = pollTask()) != null || (task = takeTask()) != null) {
                                currentTask = null;
                                runTask(task);
                                currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            LogHelper.log(StringDecryptor.decrypt("").intern() + e.toString());
                        }
                    } catch (Throwable th) {
                        if (!workerExited(this)) {
                            clearLocal();
                        }
                        throw th;
                    }
                    // Fila local ainda com tarefas: o worker continua
                    keepRunning = workerExited(this);
                    if (!keepRunning) {
                        clearLocal();
                    }
                }
            }
        }

        /**
         * Threads above corePoolSize wait at most keepAliveNanos and get null on a timeout, which
         * lets them exit; at or below core size they block until a task arrives. With corePoolSize
         * 0, any running worker is above core and waits the timed way. Interrupts are ignored and
         * the wait starts over.
         */
        public final Task takeTask() {
            while (true) {
                try {
                    do {
                        Task task;
                        if (threadCount > corePoolSize) {
                            task = taskHandoff.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        } else {
                            task = taskHandoff.take();
                        }
                        if (task != null) {
                            return task;
                        }
                    } while (!taskHandoff.isEmpty());
                    return null;
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Creates a worker with no first task when the count is below max(corePoolSize, 1) and the
         * handoff check passes; for example, corePoolSize 0 gives a minimum of 1. The thread is
         * started only after poolLock is released.
         */
        public final void ensureWorker() {
            Thread thread = null;
            poolLock.lock();
            try {
                int minimum = Math.max(corePoolSize, 1);
                if (threadCount < minimum && !taskHandoff.isEmpty()) {
                    thread = createWorker(null);
                }
            } finally {
                poolLock.unlock();
            }
            if (thread != null) {
                thread.start();
            }
        }

        /**
         * Creates a core worker that starts with task as its first task, and does so only while
         * threadCount < corePoolSize. A false result tells the caller the task still needs a
         * place.
         */
        public final boolean trySpawnCore(Task task) {
            Thread thread = null;
            poolLock.lock();
            try {
                if (threadCount < corePoolSize) {
                    thread = createWorker(task);
                }
            } finally {
                poolLock.unlock();
            }
            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        /**
         * Like trySpawnCore, but bounded by maxPoolSize instead of corePoolSize.
         */
        public final boolean queueOrSpawn(Task task) {
            Thread thread = null;
            poolLock.lock();
            try {
                if (threadCount < maxPoolSize) {
                    thread = createWorker(task);
                }
            } finally {
                poolLock.unlock();
            }
            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        /**
         * Called when a worker runs out of work, and decrements threadCount under poolLock. If
         * tasks reached this worker's local queue in the meantime, it returns true so run loops
         * again. Otherwise it removes the workerId registration and returns false, letting the
         * thread finish.
         */
        public final boolean workerExited(Worker worker) {
            poolLock.lock();
            try {
                threadCount--;
                if (threadCount == 0 && !taskHandoff.isEmpty()) {
                    Thread thread = createWorker(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else {
                    if (!worker.localQueue.isEmpty()) {
                        return true;
                    }
                }
                workersById.remove(worker.ownerId);
                return false;
            } finally {
                poolLock.unlock();
            }
        }

        /**
         * Names pool threads with a fixed prefix followed by a counter that starts at 1.
         */
        public final class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable target) {
                return new Thread(target, StringDecryptor.decrypt("").intern() + counter.incrementAndGet());
            }
        }
    }

    /**
     * Single consumer of taskQueue. It runs tasks itself unless they ask for a worker thread, and
     * drains pendingQueue after each inline task and when its take fails.
     */
    public final class DispatchThread extends Thread {

        /**
         * Created lazily on the first task that needs a worker, and used only by this thread.
         */
        public WorkerPool pool;
        /**
         * Checked once per loop pass; once it is false the loop exits and the queue's items are
         * cleared.
         */
        public volatile boolean running;
        public long lastRun;
        /**
         * Set by setDispatchTimeout, in milliseconds.
         */
        public long lastCheck;

        public DispatchThread() {
            this.running = true;
            this.setName(StringDecryptor.decrypt("").intern());
        }

        @Override
        public final void run() {
            // Android priority -2 is the platform's THREAD_PRIORITY_FOREGROUND level, so dispatch
            // is favored over threads at default priority.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<Task> taskQueue = AlarmTaskScheduler.this.taskQueue;
            while (this.running) {
                Task task = null;
                try {
                    // Any exception from take is swallowed and leaves task null, and that null
                    // routes control to drainQueue. This is how an interrupt from
                    // interruptDispatch, if take throws on it, leads to delivery.
                    task = taskQueue.take();
                    Objects.requireNonNull(task);
                } catch (Exception ignored) {
                }
                if (task == null) {
                    AlarmTaskScheduler.this.drainQueue();
                    continue;
                }
                // Stopped or expired tasks are dropped without running.
                if (task.stopped || task.expired) {
                    continue;
                }
                try {
                    task.prepare();
                    task.hashCode();
                    // Tasks that need a thread go to the pool and are not requeued here;
                    // Worker.runTask re-adds the repeating ones.
                    if (task.needsWorker()) {
                        if (this.pool == null) {
                            this.pool = new WorkerPool();
                        }
                        this.pool.dispatchTask(task);
                        continue;
                    }
                    // A repeating task with period 0 is logged and dropped, not run.
                    if (task.repeating && task.period == 0L) {
                        LogHelper.log(StringDecryptor.decrypt("").intern() + task + StringDecryptor.decrypt("").intern());
                        continue;
                    }
                } catch (Exception e) {
                    // An exception from prepare or needsWorker drops the task after logging, and
                    // the task never reaches pendingQueue.
                    LogHelper.log(StringDecryptor.decrypt("").intern() + e.toString());
                    continue;
                }
                // Executa a tarefa diretamente na thread de despacho
                try {
                    task.execute();
                    task.complete();
                } catch (Exception e) {
                    LogHelper.log(StringDecryptor.decrypt("").intern() + e.toString());
                    task.failed = true;
                    task.failure = e;
                    task.cleanup();
                    task.onFail();
                    // Goes straight into pendingQueue, bypassing handleFailure's cancelled check
                    // and its pause handling.
                    AlarmTaskScheduler.this.pendingQueue.add(task);
                } finally {
                    // Draining after every inline task delivers failures, including any that
                    // workers queued, without waiting for an interrupt.
                    AlarmTaskScheduler.this.drainQueue();
                    if (!task.failed) {
                        task.release();
                    }
                    // Unfinished tasks go back into the queue with priority reset to 0, so among
                    // tasks of the same period they now sort after any prioritized ones.
                    if (!task.stopped && !task.completed) {
                        task.priority = 0;
                        taskQueue.add(task);
                    }
                }
            }

            // Tasks left over are discarded once the loop stops.
            taskQueue.items.clear();
        }

        private static void yieldIdle() {

        }
    }

    /**
     * Same ordering as compare: smaller period first, then higher priority, then lower
     * sequenceNumber, with the hashCode difference as the last tie-breaker.
     */
    private static int compareTasks(Task first, Task second) {
        if (first.period < second.period) {
            return -1;
        }
        if (first.period > second.period) {
            return 1;
        }
        if (first.priority > second.priority) {
            return -1;
        }
        if (first.priority < second.priority) {
            return 1;
        }
        if (first.sequenceNumber < second.sequenceNumber) {
            return -1;
        }
        if (first.sequenceNumber > second.sequenceNumber) {
            return 1;
        }
        return first.hashCode() - second.hashCode();
    }

    /**
     * Errors are swallowed, including those from a null alarmManager after register skipped setup.
     */
    private void cancelWakeAlarm() {
        try {
            if (this.wakePendingIntent != null) {
                this.alarmManager.cancel(this.wakePendingIntent);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Skipped if an interrupt is already pending. If the dispatch thread's take throws on the
     * interrupt, its loop drains pendingQueue.
     */
    public final void interruptDispatch() {
        if (this.dispatchThread != null && !this.dispatchThread.isInterrupted()) {
            this.dispatchThread.interrupt();
        }
    }

    /**
     * Converts to milliseconds; for example, (3, SECONDS) becomes 3000.
     */
    private void setDispatchTimeout(int timeout, TimeUnit timeUnit) {
        this.dispatchThread.lastCheck = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
    }

    /**
     * On a device whose brand DeviceInfo blacklists, no system services, receivers or
     * PendingIntents are set up, so alarmManager stays null and no alarms are armed. The dispatch
     * thread still starts and tasks still run.
     */
    public final void register(Context context) {
        if (!this.initialized) {
            if (!DeviceInfo.isBrandBlacklisted()) {
                this.powerManager = (PowerManager) context.getSystemService(StringDecryptor.decrypt("").intern());
                this.screenOn = true;
                this.alarmManager = (AlarmManager) context.getSystemService(StringDecryptor.decrypt("").intern());

                String wakePrefix = StringDecryptor.decrypt("").intern();
                // The receiver listens for five actions: two built from a prefix plus the package
                // name, two fixed ones, and the package-specific tick action stored in action.
                // onReceive tells them apart.
                context.registerReceiver(this, new IntentFilter(wakePrefix + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(StringDecryptor.decrypt("").intern() + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(StringDecryptor.decrypt("").intern()));
                context.registerReceiver(this, new IntentFilter(StringDecryptor.decrypt("").intern()));
                this.action = StringDecryptor.decrypt("").intern() + context.getPackageName();
                context.registerReceiver(this, new IntentFilter(this.action));

                // Uses the same prefix as the first filter, so the wake alarm is delivered back to
                // this receiver.
                this.wakeIntent = new Intent(wakePrefix + context.getPackageName());
                // Request codes hashCode() for the wake alarm and hashCode() + 2 for the tick
                // alarm keep the two PendingIntents apart. FLAG_UPDATE_CURRENT reuses a matching
                // existing PendingIntent with the new extras.
                this.wakePendingIntent = PendingIntent.getBroadcast(context, hashCode(), this.wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
                this.tickIntent = new Intent(this.action);
                this.tickPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, this.tickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
            }

            this.dispatchThread.start();

            try {
                // Gives the newly started dispatch thread a chance to run; failures are ignored.
                Thread.yield();
            } catch (Throwable th) {
            }

            this.initialized = true;
        }
    }

    /**
     * A state strictly between Integer.MIN_VALUE and 0 marks a Task, which is offered only if it
     * has not failed and is released once a listener accepts it. A state from 0 up to
     * Integer.MAX_VALUE - 1 goes to the listener as it is. The two extreme values are never
     * delivered. Example: state -3 takes the Task branch, 4 takes the plain branch, and
     * Integer.MAX_VALUE returns false.
     */
    private static boolean tryDispatch(QueueItem item, TaskListener listener) {
        int state = item.getState();
        if (state > Integer.MIN_VALUE && state < 0) {
            Task task = (Task) item;
            boolean delivered = !task.failed && listener.accept(item);
            if (delivered) {
                task.release();
            }
            return delivered;
        }
        if (state >= 0 && state < Integer.MAX_VALUE) {
            return listener.accept(item);
        }
        return false;
    }

    /**
     * Adds through offer, skipping submitTask's completed/stopped check and its priority
     * assignment.
     */
    public final boolean enqueueTask(Task task) {
        return this.taskQueue != null && this.taskQueue.offer(task);
    }

    /**
     * Sets the task's level, state, payload, callback, delay in milliseconds and action binding
     * before submitting it, so the task is fully set up when it enters the queue.
     */
    private boolean addConfiguredTask(Task task, boolean hasPriority, int level, long delayMs, byte type, Object state, TaskCallback callback, int initialState, TaskAction action) {
        Objects.requireNonNull(task);
        task.level = level;
        task.setState(type);
        task.payload = state;
        task.callback = callback;
        task.setDelay(delayMs, TimeUnit.MILLISECONDS);
        task.bindAction(initialState, action);
        return this.submitTask(task, hasPriority);
    }

    /**
     * Delegates class-based removal to the queue; false if there is no queue.
     */
    private boolean removeTasksOfClass(Class<?> cls) {
        return this.taskQueue != null && this.taskQueue.removeOfClass(cls);
    }

    /**
     * Empties the queue's backing items directly; true means the queue existed.
     */
    private boolean clearTasks() {
        if (this.taskQueue == null) {
            return false;
        }
        this.taskQueue.items.clear();
        return true;
    }

    /**
     * Arms the wake alarm only while the screen is considered on, and a negative time becomes now
     * plus 2000 ms. setExact needs API 19; if it throws, including a linkage error on older
     * systems, the inexact set is used instead. The outer catch logs a failure of that fallback.
     */
    @TargetApi(19)
    public final void scheduleWakeAlarm(long alarmTime) {
        if (this.screenOn) {
            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(new SimpleDateFormat(StringDecryptor.decrypt("").intern(), Locale.getDefault()).format(new Date(alarmTime))).toString());
            if (alarmTime < 0) {
                alarmTime = System.currentTimeMillis() + DELAY_MILLIS;
            }
            try {
                if (this.wakePendingIntent != null) {
                    try {
                        this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, this.wakePendingIntent);
                    } catch (Throwable th) {
                        this.alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, this.wakePendingIntent);
                    }
                }
            } catch (Throwable th2) {
                LogHelper.log(StringDecryptor.decrypt("").intern() + th2.toString());
            }
        }
    }

    /**
     * Returns false without waiting when the lock is held, for example during drainQueue. It also
     * returns false when a listener with the same key exists, and the earlier listener is kept.
     */
    public final boolean addListener(TaskListener taskListener) {
        boolean added = false;
        if (this.lock.tryLock()) {
            try {
                if (!this.listeners.containsKey(taskListener.getKey())) {
                    this.listeners.put(taskListener.getKey(), taskListener);
                    added = true;
                }
            } catch (Throwable th) {
                LogHelper.log(StringDecryptor.decrypt("").intern() + th.toString());
            } finally {
                this.lock.unlock();
            }
        }
        return added;
    }

    /**
     * Completed or stopped tasks are refused. A prioritized BaseTask whose connector is a
     * ConnectMessage gets Integer.MAX_VALUE, so it sorts ahead of lower priorities of the same
     * period. Other prioritized tasks get the next value of the queue's sequence counter, so a
     * later priority submission outranks an earlier one: with equal periods, a task given 6 sorts
     * before one given 5. Tasks without priority get 0.
     */
    public final boolean submitTask(Task task, boolean hasPriority) {
        boolean submitted;
        Objects.requireNonNull(task);
        boolean isConnectTask;
        if (task.completed || task.stopped) {
            submitted = false;
        } else {
            if (task instanceof BaseTask && ((BaseTask) task).connector instanceof ConnectMessage) {
                isConnectTask = true;
            } else {
                isConnectTask = false;
            }
            TaskQueue<Task> taskQueue = this.taskQueue;
            int priority = 0;
            if (isConnectTask) {
                if (hasPriority) {
                    priority = Integer.MAX_VALUE;
                }
            } else if (hasPriority) {
                priority = taskQueue.sequence.incrementAndGet();
            }
            task.priority = priority;
            submitted = taskQueue.add(task);
        }
        return submitted;
    }


    /**
     * Three cases: with hasPriority and without syncOrExecute, the task runs now on the caller's
     * thread; with both true, it is submitted with priority; with hasPriority false, it is
     * submitted without priority. Expired tasks are refused. An exception from prepare is not
     * caught and reaches the caller. One from execute or complete marks the task failed, sends it
     * through handleFailure and interrupts dispatch so pendingQueue is drained.
     */
    public final boolean runOrSubmit(Task task, boolean hasPriority, boolean syncOrExecute) {
        boolean runOrSubmit;
        Objects.requireNonNull(task);
        if (task.expired) {
            return false;
        }
        if (hasPriority && !syncOrExecute) {
            task.prepare();
            try {
                task.execute();
                task.complete();
                runOrSubmit = true;
            } catch (Exception e) {
                runOrSubmit = false;
                task.failed = true;
                task.failure = e;
                task.onFail();
                task.cleanup();
                handleFailure(task);
                interruptDispatch();
            } finally {
                if (!task.failed) {
                    task.release();
                }
            }
        } else {
            return this.submitTask(task, syncOrExecute && hasPriority);
        }
        return runOrSubmit;
    }


    /**
     * Queues obj for delivery to listeners. Null gives false. An object that is not a QueueItem
     * throws ClassCastException after being logged, and a cancelled item gives false. A PauseEvent
     * or SuspendEvent pauses pendingQueue before it is added, and drainQueue resumes the queue
     * when it delivers a StatusMessage.
     */
    public final boolean handleFailure(Object obj) {
        if (obj == null) {
            return false;
        }
        obj.hashCode();
        try {
            if (obj instanceof PayloadMessage) obj.hashCode();
        } catch (Exception ex) {
        }
        obj.hashCode();
        LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern())
                .append(obj.getClass().getName())
                .append(StringDecryptor.decrypt("").intern())
                .append(obj.hashCode())
                .toString());
        if (!(obj instanceof QueueItem)) {
            throw new ClassCastException(StringDecryptor.decrypt("").intern());
        }
        QueueItem queueItem = (QueueItem) obj;
        if (!queueItem.isCancelled()) {
            // Marked as not queued here; drainQueue sets it back to true when it takes the item
            // out.
            queueItem.setQueued(false);
            if (obj instanceof PauseEvent || obj instanceof SuspendEvent) {
                this.pendingQueue.pause();
                LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            }
            this.pendingQueue.add(queueItem);
            return true;
        }
        return false;
    }


    /**
     * Arms the tick alarm, whose broadcast makes onReceive reset the socket manager. Unlike
     * scheduleWakeAlarm, it ignores screenOn and checks the brand blacklist instead. A negative
     * time becomes now plus 2000 ms, and errors are silently dropped.
     */
    @TargetApi(19)
    public final void setExactAlarm(long triggerAtMillis) {
        if (!DeviceInfo.isBrandBlacklisted()) {
            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(new SimpleDateFormat(StringDecryptor.decrypt("").intern(), Locale.getDefault()).format(new Date(triggerAtMillis))).toString());
            if (triggerAtMillis < 0L) {
                triggerAtMillis = System.currentTimeMillis() + DELAY_MILLIS;
            }
            try {
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, tickPendingIntent);
                } catch (Exception e) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, tickPendingIntent);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Orders by period ascending, then priority descending, then sequenceNumber ascending, then
     * the hashCode difference. Example: a period-0 task sorts before a period-1000 one whatever
     * their priorities, and with equal periods, priority Integer.MAX_VALUE comes before 7.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Task first = (Task) o1;
        Task second = (Task) o2;
        if (first.period < second.period) {
            return -1;
        }
        if (first.period > second.period) {
            return 1;
        }
        if (first.priority > second.priority) {
            return -1;
        }
        if (first.priority < second.priority) {
            return 1;
        }
        if (first.sequenceNumber < second.sequenceNumber) {
            return -1;
        }
        if (first.sequenceNumber > second.sequenceNumber) {
            return 1;
        }
        return first.hashCode() - second.hashCode();
    }

    /**
     * Cancels the tick alarm; errors are swallowed.
     */
    public final void cancelTickAlarm() {
        try {
            PendingIntent tickIntent = tickPendingIntent;
            if (tickIntent != null) {
                alarmManager.cancel(tickIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Delivers pending items one by one until the queue is empty or poll returns null, and each
     * item is marked queued again before delivery. Key 0 offers the item to listeners in HashMap
     * iteration order until one accepts. Any other key tries just that listener, and an unknown
     * key delivers nothing. Listener exceptions are logged so the loop keeps going.
     */
    public final void drainQueue() {
        while (!pendingQueue.isEmpty()) {
            QueueItem item = pendingQueue.poll();
            if (item == null) {
                return;
            }
            item.setQueued(true);
            boolean delivered = false;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if (!listeners.isEmpty()) {
                    long key = item.getListenerKey();
                    if (key == 0L) {
                        for (TaskListener listener : listeners.values()) {
                            if (delivered = tryDispatch(item, listener)) {
                                break;
                            }
                        }
                    } else {
                        TaskListener listener = listeners.get(key);
                        if (listener != null) {
                            delivered = tryDispatch(item, listener);
                        }
                    }
                }
            } catch (Throwable th) {
                LogHelper.log(StringDecryptor.decrypt("").intern() + th.toString());
            } finally {
                // Item de estado negativo não entregue precisa ser liberado
                if (!delivered) {
                    int state = item.getState();
                    if (state > Integer.MIN_VALUE && state < 0) {
                        ((Task) item).release();
                    }
                }
                lock.unlock();
            }
            // Delivering a StatusMessage lifts the pause that handleFailure sets for PauseEvent
            // and SuspendEvent, whether or not a listener accepted it.
            if (item instanceof StatusMessage) {
                pendingQueue.resume();
                LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            }
        }
    }

    /**
     * One fixed action marks the screen on and may arm the wake alarm, and another marks it off.
     * Actions starting with either of two prefixes interrupt the dispatch thread so pendingQueue
     * drains. The tick action resets the SocketManager singleton and ignores its errors. The
     * prefix test runs before the tick test, so a tick action that also matched a prefix would
     * take the interrupt branch.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringDecryptor.decrypt("").intern().equals(action)) {
            this.screenOn = true;
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            if (this.taskQueue.count.get() > 0L) {
                scheduleWakeAlarm(this.taskQueue.count.get());
                return;
            }
            return;
        }
        String action2 = intent.getAction();
        if (StringDecryptor.decrypt("").intern().equals(action2)) {
            this.screenOn = false;
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            return;
        }
        String action3 = intent.getAction();
        if (action3.startsWith(StringDecryptor.decrypt("").intern()) || action3.startsWith(StringDecryptor.decrypt("").intern())) {
            Calendar calendar = Calendar.getInstance();
            calendar.getTime().toLocaleString();
            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.screenOn).toString());
            interruptDispatch();
        } else if (this.action.equals(intent.getAction())) {
            Calendar calendar1 = Calendar.getInstance();
            Log.i(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(calendar1.getTime().toLocaleString()).toString());
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);

            try {
                LogHelper.log(StringDecryptor.decrypt("").intern());
                SocketManager.getInstance().reset();
            } catch (Exception e) {
            }

        }
    }

}
