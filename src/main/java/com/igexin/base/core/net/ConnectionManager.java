/*
 * Singleton that queues outgoing messages on the SocketManager as SendThread tasks and holds a
 * policy action that is run on request. Each send wraps its message and target in a new
 * SendThread, records in owner who should hear the result, and returns the task to the caller.
 * taskQueue is the TaskExecutor's shared queue, captured when this singleton is created.
 */
package com.igexin.base.core.net;

import com.igexin.alarm.task.Task;
import com.igexin.alarm.task.TaskQueue;
import com.igexin.codec.TaskExecutor;
import com.igexin.net.socket.task.SocketManager;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.sender.SendCallback;

/** Sends messages over the push link and applies the connection policy. */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public final TaskQueue<Task> taskQueue = TaskExecutor.getInstance().taskQueue;
    private Runnable policy;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void setPolicy(Object policy) {
        // A non-Runnable argument fails here with ClassCastException. Passing null clears the
        // policy.
        this.policy = (Runnable) policy;
    }

    public void applyPolicy() {
        // With no policy set, nothing runs.
        if (policy != null) {
            policy.run();
        }
    }

    /** Queues {@code message} for the writer; a reply is awaited for {@code timeoutSeconds}. */
    public SendThread send(String address, int port, BaseMessage message, int timeoutSeconds, SendCallback callback) {
        SendThread thread = new SendThread(address, port);
        thread.payload = message;
        // The timeout is stored in seconds in delaySeconds; nothing here turns it into a due time.
        thread.delaySeconds = timeoutSeconds;
        thread.owner = callback;
        SocketManager.getInstance().offer(thread);
        return thread;
    }

    public SendThread send(String address, int port, BaseMessage message) {
        SendThread thread = new SendThread(address, port);
        thread.payload = message;
        // With no callback, the manager itself is the owner and delaySeconds stays 0.
        thread.owner = this;
        SocketManager.getInstance().offer(thread);
        return thread;
    }

    /** One message on its way to the server. */
    public static final class SendThread extends Task {
        /**
         * The target of this message, fixed when the task is created.
         */
        public final String address;
        public final int port;

        public SendThread(String address, int port) {
            this.address = address;
            this.port = port;
        }
    }
}
