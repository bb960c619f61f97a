package com.igexin.net.socket.task;

import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ConnectMessage;

/** Maps a socket event (message {@code what}) to the command that {@link SocketMessageHandler} runs. */
public final class SocketCommand {
    /** Handed to the dispatcher when the link resumes. */
    public static final BaseMessage CONNECT = new ConnectMessage();

    private static final int[] CODES = new int[SocketEvent.RELEASED];

    static {
        CODES[SocketEvent.RETRY - 1] = 1;
        CODES[SocketEvent.CONNECTED - 1] = 3;
        CODES[SocketEvent.IDLE - 1] = 4;
        CODES[SocketEvent.CLOSE - 1] = 5;
        CODES[SocketEvent.RESUME - 1] = 6;
    }

    private SocketCommand() {
    }

    public static int[] codes() {
        return CODES;
    }
}
