package com.igexin.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where user log lines go: to the host's logger, or a buffer until it is set. */
public interface LogSink {
    void flush();

    void setUserLogger(IUserLoggerInterface logger);

    void write(String line);

    void appendBuffered(String line);
}
