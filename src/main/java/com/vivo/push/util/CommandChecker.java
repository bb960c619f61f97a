package com.vivo.push.util;

import com.vivo.push.command.ClientRequestCommand;

/** Checks an app request before it is forwarded: 0 lets it pass, else the code its status holds. */
public final class CommandChecker {
    private CommandChecker() {
    }

    public static int check(ClientRequestCommand command) {
        return command.getStatus();
    }
}
