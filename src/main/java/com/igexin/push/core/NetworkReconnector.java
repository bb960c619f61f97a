package com.igexin.push.core;

import com.igexin.net.socket.task.SocketManager;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.message.BatchMessage;

/** What follows a login, a reconnect, and the acknowledgement of the push sequence. */
public final class NetworkReconnector {
    private static final NetworkReconnector INSTANCE = new NetworkReconnector();

    private NetworkReconnector() {
    }

    public static NetworkReconnector getInstance() {
        return INSTANCE;
    }

    /** Logged in: messages that wait in the cache are sent again. */
    public static void onLoggedIn() {
        PushDispatcher.resendPendingMessage();
    }

    /** Marks the connection up through the controller, which restarts the link, and connects again. */
    public static void reconnect() {
        IdManager.Holder.getInstance().pushController.tryConnect();
        SocketManager.getInstance().requestRetry();
    }

    /** Acknowledges the current push sequence. */
    public static BatchMessage buildBatchMessage() {
        BatchMessage message = new BatchMessage();
        message.timestamp = PushConfig.sequence;
        message.id = PushConfig.sequence;
        message.note = PushConfig.clientId == null ? "" : PushConfig.clientId;
        return message;
    }
}
