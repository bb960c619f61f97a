/*
 * Holds the outcome of one push command as a fixed triple of command id, result code and text
 * content. It tags itself with type 4105 so that CommandMessageProcessor recognises and casts it.
 */
package com.heytap.mcssdk.c;

import apkmanager.stringen.v1.H33dc6ddd;

import com.heytap.msp.push.mode.BaseMode;

/* The result of a command that the app sent to the push service. */
public class CommandMessage extends BaseMode {
    private final int command;
    private final int code;
    private final String content;

    public CommandMessage(int command, int code, String content) {
        this.command = command;
        this.code = code;
        this.content = content;
    }

    @Override
    public int getType() {
        // Type id 4105 is the value CommandMessageProcessor.process checks before casting a
        // message to this class.
        return 4105;
    }

    public int getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return H33dc6ddd._se_v1("").intern() + command + H33dc6ddd._se_v1("").intern() + code + H33dc6ddd._se_v1("").intern() + content + '}';
    }
}
