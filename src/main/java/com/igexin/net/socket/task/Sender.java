/*
 * Runs a consumer loop that takes tasks from the shared SocketManager queue, encodes each payload
 * through the FilterNode chain and writes the bytes to the StreamWriter's output stream. While the
 * queue is empty the loop waits on the manager's condition, and stop wakes it by signalling that
 * condition under the same lock. A Throwable ends the loop and, unless stop already set STOPPED,
 * marks the worker FAILED with the error text. complete reports FAILED to the callback as onError
 * and any other state as onIdle.
 */
package com.igexin.net.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.alarm.task.Task;
import com.igexin.log.LogHelper;
import com.igexin.codec.FilterNode;
import com.igexin.base.core.net.socket.task.listener.TaskListener;

/* 消息缓冲区处理调度分发类 */
public final class Sender extends Worker {
    private static final String EMPTY_STRING = "";
    public static final int TYPE_ID = -2036;  // 发送
    /**
     * Told of each task and of the outcome; complete clears it, so at most one outcome call
     * follows each assignment.
     */
    public TaskListener callback;
    public FilterNode codec;
    public StreamWriter output;

    public Sender(StreamWriter output, FilterNode codec) {
        super(TYPE_ID, codec);
        this.codec = codec;
        this.output = output;
    }

    private void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    @Override
    public final void complete() {
        super.complete();
        LogHelper.log(StringDecryptor._se_v1("").intern());
        if (this.callback != null) {
            if (this.state == State.FAILED) {
                // FAILED with an empty error text reaches no callback at all.
                if (!TextUtils.isEmpty(this.error)) {
                    this.callback.onError(new Exception(this.error));
                }
            } else {
                this.callback.onIdle();
            }
        }
        this.callback = null;
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void run() {
        super.run();
        Thread currentThread = Thread.currentThread();
        String str = StringDecryptor._se_v1("").intern();
        LogHelper.log(str + currentThread + StringDecryptor._se_v1("").intern());
        SocketManager sTaskManager = SocketManager.getInstance();
        Task task;
        // finished is set when the loop exits, and stop checks it to skip signalling.
        while (this.running
                && !currentThread.isInterrupted()
                && !this.finished) {
            try {
                sTaskManager.lock.lock();
                // Waits only while the queue is empty; after a wake-up poll may still return null,
                // and the loop simply goes round again.
                if (sTaskManager.offeredTasks.isEmpty() && this.running) {
                    sTaskManager.condition.await();  //等待condition通知
                }

                task = sTaskManager.offeredTasks.poll();
                if (task != null && this.running && this.output != null && this.running) {
                    this.state = State.RUNNING;
                    if (this.callback != null && this.running) {
                        this.callback.onTask(task);
                    }

                    if (task.payload != null) {
                        // 经编码链处理后写入输出流
                        StreamWriter writer = this.output;
                        // applyChain receives null and the payload, and its result is cast to
                        // byte[]; the whole array is written and flushed while the manager's lock
                        // is held.
                        byte[] bytes = (byte[]) this.codec.applyChain(null, task.payload);
                        writer.outputStream.write(bytes, 0, bytes.length);
                        writer.outputStream.flush();
                    }

                    if (task.payload != null) {
                        LogHelper.log(str + task.payload.getClass().getName() + StringDecryptor._se_v1("").intern());
                    }
                }
            } catch (Throwable t) {
                this.running = false;
                // If stop ran first, STOPPED is kept rather than being overwritten with FAILED.
                if (this.state != State.STOPPED) {
                    this.state = State.FAILED;
                    this.error = t.toString();
                }
            } finally {
                try {
                    // Errors from unlock are swallowed so they cannot escape the loop.
                    sTaskManager.lock.unlock();
                } catch (Exception e) {
                }
            }
        }
        this.finished = true;
        LogHelper.log(StringDecryptor._se_v1("").intern());
    }

    @Override
    public final void stop() {
        // The flags are set before signalling, so a woken loop sees running false and exits.
        this.running = false;
        this.state = State.STOPPED;
        SocketManager sTaskManager = SocketManager.getInstance();
        try {  // 唤醒等待线程;
            if (!this.finished) {
                sTaskManager.lock.lock();
                sTaskManager.condition.signalAll();
            }
        } catch (Exception e) {
        } finally {
            try {
                sTaskManager.lock.unlock();
            } catch (Exception e) {}
        }
    }
}
