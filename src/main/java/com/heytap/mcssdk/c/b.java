package com.heytap.mcssdk.c;

import apkmanager.stringen.v1.H33dc6ddd;

import com.heytap.msp.push.mode.BaseMode;

/* The result of a command that the app sent to the push service. */
public class b extends BaseMode {
    private final int command;
    private final int code;
    private final String content;

    public b(int command, int code, String content) {
        this.command = command;
        this.code = code;
        this.content = content;
    }

    @Override
    public int getType() {
        return 4105;
    }

    public int e() {
        return command;
    }

    public String f() {
        return content;
    }

    public int g() {
        return code;
    }

    @Override
    public String toString() {
        return H33dc6ddd._se_v1("").intern() + command + H33dc6ddd._se_v1("").intern() + code + H33dc6ddd._se_v1("").intern() + content + '}';
    }
}
