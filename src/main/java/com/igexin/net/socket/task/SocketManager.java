/*
 * Keeps the push socket lifecycle in one shared instance. The connect task, reader and writer are
 * submitted to the task executor, and their callbacks turn events into handler messages whose what
 * is a SocketEvent code minus one. postWakeup gates CLOSE messages with the connecting flag, which
 * releaseConnecting clears. Delayed tasks wait in pendingTasks, sorted by due time and guarded by
 * LOCK, until an exact alarm leads to runTasks; offer fills a separate concurrent queue. isIdle
 * both tests the workers and, when all are finished, discards them, which tryClose and pauseIfIdle
 * rely on.
 */
package com.igexin.net.socket.task;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.alarm.task.AlarmTaskScheduler;
import com.igexin.alarm.task.Task;
import com.igexin.log.LogHelper;
import com.igexin.codec.FilterNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.control.PushController;
import com.igexin.push.core.IdManager;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SocketManager {
	private static final String ICE = "";
	/**
	 * Static monitor shared with TaskCallback; the shown code holds it whenever it touches
	 * pendingTasks or timeoutMillis.
	 */
	public static final Object LOCK = new Object();

	public SocketConnectTask connector;
	/**
	 * True from the first postWakeup until releaseConnecting, and wakeup requests in between are
	 * dropped.
	 */
	private final AtomicBoolean connecting = new AtomicBoolean(false);
	private final Handler handler = IdManager.instance.getInstance().handler;
	/**
	 * Milliseconds until the next alarm: taken from the head task's delay when scheduling, and
	 * lowered to the smallest policy delay in runTasks.
	 */
	public long timeoutMillis;
	/**
	 * Set by pauseIfIdle and cleared by resume, so each pause releases only once.
	 */
	public boolean paused;

	private FilterNode config;
	public PacketReader reader;
	public Sender writer;
	public Socket socket;

	public Lock lock = new ReentrantLock();
	public Condition condition = lock.newCondition();
	public final List<Task> pendingTasks = new ArrayList();
	public ConcurrentLinkedQueue<Task> offeredTasks = new ConcurrentLinkedQueue();

	/**
	 * Orders by absolute due time, enqueuedAt plus delay in ms, with nulls last; e.g. a task
	 * queued at 1000 with delay 2 s (due 3000) sorts before one queued at 0 with delay 5 s (due
	 * 5000).
	 */
	public final Comparator<Task> taskComparator = new Comparator<Task>() {
		@Override
		public int compare(Task task1, Task task2) {
			if (task1 == null) {
				return 1;
			} else if (task2 == null) {
				return -1;
			} else {
				return Long.compare(TimeUnit.SECONDS.toMillis(task1.delaySeconds) + task1.enqueuedAt,
						TimeUnit.SECONDS.toMillis(task2.delaySeconds) + task2.enqueuedAt);
			}
		}
	};

	private SocketManager() {
	}

	/**
	 * The byte is ignored; SingletonHolder calls this to build the single instance.
	 */
	public SocketManager(byte unused) {
		this();
	}

	/**
	 * Static accessors let the callback classes reach the private handler and postWakeup.
	 */
	public static Handler handlerOf(SocketManager manager) {
		return manager.handler;
	}

	public static SocketManager getInstance() {
		return SocketManager.SingletonHolder.getInstance();
	}

	public static void postWakeupOf(SocketManager manager) {
		manager.postWakeup();
	}

	/**
	 * Holder class: the instance is created when getInstance first touches this class, under the
	 * JVM's class-initialisation locking.
	 */
	public static final class SingletonHolder {
		private static final SocketManager instance = new SocketManager((byte) 0);

		private SingletonHolder() {
		}

		public static SocketManager getInstance() {
			return instance;
		}
	}

	/**
	 * Also updates live workers, so the new chain applies without reconnecting.
	 */
	public void setConfig(FilterNode filterNode) {
		this.config = filterNode;
		if (reader != null) {
			reader.config = filterNode;
		}

		if (writer != null) {
			writer.codec = filterNode;
		}

	}

	/**
	 * Same deferral as TaskCallback.onTask but without its brand check; tasks with no delay or no
	 * policy run at once.
	 */
	private void scheduleTask(Task paramTask) {
		if (paramTask.delaySeconds > 0L && paramTask.policy != null) {
			long enqueuedAt = paramTask.enqueuedAt = System.currentTimeMillis();
			synchronized (LOCK) {
				pendingTasks.add(paramTask);
				Collections.sort(pendingTasks, taskComparator);
				timeoutMillis = TimeUnit.SECONDS.toMillis(pendingTasks.get(0).delaySeconds);
				if (timeoutMillis > 0L && pendingTasks.size() == 1) {
					long delayMillis = AlarmTaskScheduler.DELAY_MILLIS;
					LogHelper.log(StringDecryptor.decrypt("").intern()
							+ paramTask.toString()
							+ StringDecryptor.decrypt("").intern()
							+ paramTask.owner.getClass().getName()
							+ "" + (timeoutMillis + delayMillis));
					TaskExecutor.getInstance().setExactAlarm(enqueuedAt + timeoutMillis + delayMillis);
				}

				pendingTasks.size();
			}
		} else {
			paramTask.execute();
		}
	}

	/**
	 * Uses the freshly connected socket unless the connect task was already stopped. The reader is
	 * started before the writer, and any failure while opening streams or submitting turns into a
	 * wakeup request.
	 */
	public void connect(Socket socket) {
		try {
			if (connector.isStopped()) {
				return;
			}

			this.socket = socket;
			reader = new PacketReader(new StreamReader(socket.getInputStream()), this.config);
			reader.callback = new ReaderCallback(this);
			TaskExecutor.getInstance().submitTask(reader, true);
			writer = new Sender(new StreamWriter(socket.getOutputStream()), this.config);
			writer.callback = new TaskCallback(this);
			TaskExecutor.getInstance().submitTask(writer, true);
		} catch (Exception e) {
			LogHelper.log(StringDecryptor.decrypt("").intern() + e.toString());
			postWakeup();
		}

	}

	private void startReader(Socket socket) throws IOException {
		this.reader = new PacketReader(new StreamReader(socket.getInputStream()), this.config);
		this.reader.callback = new ReaderCallback(this);
		TaskExecutor.getInstance().submitTask(this.reader, true);
	}

	private void startWriter(Socket socket) throws IOException {
		this.writer = new Sender(new StreamWriter(socket.getOutputStream()), this.config);
		this.writer.callback = new TaskCallback(this);
		TaskExecutor.getInstance().submitTask(this.writer, true);
	}

	private static void scheduleStart() {
		IdManager.instance.getInstance();
		PushController.switchPolicy(SocketEvent.CLOSE);
	}

	private void postWakeup() {
		// getAndSet checks and sets in one atomic step, so errors arriving together from the
		// connector, reader and writer post only one CLOSE.
		if (!connecting.getAndSet(true)) {
			handler.sendEmptyMessage(SocketEvent.CLOSE - 1);
		}

	}

	/**
	 * Flushes queued tasks first. If no worker exists or all are finished (isIdle then drops
	 * them), the connecting flag is released; otherwise the workers are stopped and the socket
	 * closed without releasing it.
	 */
	private void tryClose() {
		clearTasks();
		if (connector == null && writer == null && reader == null || isIdle()) {
			releaseConnecting();
		} else {
			closeAll();
		}

	}

	private boolean isSocketOpen() {
		return this.socket != null && !this.socket.isClosed();
	}

	/**
	 * Creates a connect task only when there is no open socket and no connector; otherwise it only
	 * logs the current state.
	 */
	private void startConnect() {
		boolean isSocketOpen = isSocketOpen();
		if (isSocketOpen || this.connector != null) {
			LogHelper.log(StringDecryptor.decrypt("").intern() + isSocketOpen + StringDecryptor.decrypt("").intern() + this.connector);
		} else {
			Object[] args = new Object[0];
			LogHelper.log(StringDecryptor.decrypt("").intern(), args);
			this.connector = new SocketConnectTask(new ManagerConnectCallback(this));
			TaskExecutor.getInstance().submitTask(this.connector, true);
		}

	}

	/**
	 * Clears the workers' stream references and every handle, so the next startConnect finds no
	 * socket or connector and builds new ones.
	 */
	private void resetSocketState() {
		if (this.writer != null) {
			this.writer.output = null;
			this.writer = null;
		}

		if (this.reader != null) {
			this.reader.input = null;
			this.reader = null;
		}

		this.connector = null;
		this.socket = null;
	}

	private void pauseIfIdle() {
		if (isIdle() && !paused) {
			releaseConnecting();
			paused = true;
		}
	}

	/**
	 * Queues the task and wakes every thread waiting on condition; any exception, including one
	 * from unlock, is swallowed.
	 */
	public void offer(Task paramTask) {
		try {
			lock.lock();
			offeredTasks.offer(paramTask);
			condition.signalAll();
		} catch (Exception ignore) {

		} finally {
			try {
				lock.unlock();
			} catch (Exception ignore) {

			}
		}

	}

	/**
	 * The argument is only logged.
	 */
	public void runTasks(String paramString) {
		if (DeviceInfo.isBrandBlacklisted()) {
			return;
		}

		long now = System.currentTimeMillis();
		boolean executed = false;
		synchronized (LOCK) {
			LogHelper.log(StringDecryptor.decrypt("").intern() + paramString + StringDecryptor.decrypt("").intern());
			Iterator<Task> iterator = pendingTasks.iterator();

			while (iterator.hasNext()) {
				Task task = iterator.next();
				// Tasks are checked in due-time order; the first one its policy reports due is
				// run, removed, and the loop stops, so each call runs at most one due task.
				if (task.policy.isDue(now, task)) {
					task.execute();
					task.policy.onExecuted();
					executed = true;
					iterator.remove();
					break;
				}

				long delayUntil = task.policy.delayUntil(now, task);
				// A negative value counts as unset, so the first delay seen is taken; after that
				// only smaller ones replace it, e.g. 30000 and a delayUntil of 12000 give 12000.
				if (timeoutMillis < 0L || timeoutMillis > delayUntil) {
					timeoutMillis = delayUntil;
				}
			}

			// The pending alarm is cancelled before deciding whether to arm a new one.
			TaskExecutor.getInstance().cancelTickAlarm();
			if (executed) {
				LogHelper.log(StringDecryptor.decrypt("").intern());
				// After a due task runs, a wakeup is requested and no alarm is re-armed here.
				reset();
				return;
			}

			// No task was due, so the earliest one is run anyway, handed to the executor queue and
			// removed.
			if (pendingTasks.size() > 0) {
				Task task = (Task) pendingTasks.get(0);
				task.execute();
				TaskExecutor.getInstance().enqueueTask(task);
				pendingTasks.remove(task);
				LogHelper.log(StringDecryptor.decrypt("").intern() + task.toString() + StringDecryptor.decrypt("").intern() + task.owner.getClass().getSimpleName());
			}

			int size = pendingTasks.size();
			LogHelper.log(StringDecryptor.decrypt("").intern() + size);
			// Re-arms only while tasks remain, at now + timeoutMillis + DELAY_MILLIS.
			if (size > 0 && timeoutMillis > 0L) {
				LogHelper.log(StringDecryptor.decrypt("").intern() + timeoutMillis);
				TaskExecutor.getInstance().setExactAlarm(now + timeoutMillis + AlarmTaskScheduler.DELAY_MILLIS);
			}

		}
	}

	/**
	 * Lets postWakeup send again and tells the push controller that the socket was released.
	 */
	public void releaseConnecting() {
		connecting.set(false);
		IdManager.instance.getInstance();
		PushController.switchPolicy(SocketEvent.RELEASED);
	}

	public synchronized void requestRetry() {
		this.handler.sendEmptyMessage(SocketEvent.RETRY - 1);
	}

	public synchronized void resume() {
		handler.sendEmptyMessage(SocketEvent.RESUME - 1);
		paused = false;
	}

	/**
	 * reset and restart only log and request a wakeup, so calls made before the next release have
	 * no further effect.
	 */
	public synchronized void reset() {
		LogHelper.log(StringDecryptor.decrypt("").intern());
		postWakeup();
	}

	public synchronized void restart() {
		LogHelper.log(StringDecryptor.decrypt("").intern());
		postWakeup();
	}

	/**
	 * Stops each existing worker and the connector, then closes the socket if it is open; close
	 * failures are ignored.
	 */
	public void closeAll() {
		Object[] args = new Object[0];
		LogHelper.log(StringDecryptor.decrypt("").intern(), args);
		if (this.connector != null) {
			this.connector.stop();
		}

		if (this.writer != null) {
			this.writer.stop();
		}

		if (this.reader != null) {
			this.reader.stop();
		}

		if (this.socket != null) {
			try {
				if (!this.socket.isClosed()) {
					this.socket.close();
				}
			} catch (Exception ignore) {

			}
		}

	}

	/**
	 * Null workers count as finished. When every worker has finished, resetSocketState runs before
	 * true is returned, dropping the socket and all worker handles.
	 */
	public boolean isIdle() {
		if (this.connector != null && !((Worker) this.connector).finished) {
			return false;
		} else if (this.reader != null && !((Worker) this.reader).finished) {
			return false;
		} else if (this.writer != null && !((Worker) this.writer).finished) {
			return false;
		} else {
			resetSocketState();
			return true;
		}
	}

	/**
	 * Empties both queues by running every task at once. For blacklisted brands the alarm and
	 * pendingTasks are left alone, but offeredTasks is still drained.
	 */
	public void clearTasks() {
		if (!DeviceInfo.isBrandBlacklisted()) {
			TaskExecutor.getInstance().cancelTickAlarm();
			LogHelper.log(StringDecryptor.decrypt("").intern());
			synchronized (LOCK) {
				if (!pendingTasks.isEmpty()) {
					for (Task task : pendingTasks) {
						task.execute();
					}

					pendingTasks.clear();
				}
			}
		}

		if (!offeredTasks.isEmpty()) {
			for (Task task : offeredTasks) {
				task.execute();
			}

			offeredTasks.clear();
		}

	}
}
