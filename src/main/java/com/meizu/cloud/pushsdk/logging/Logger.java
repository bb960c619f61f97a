/*
 * Declares what the SDK's loggers provide: tagged output at four levels, a debug switch, a log
 * directory and a flush that can run asynchronously.
 */
package com.meizu.cloud.pushsdk.logging;

/** What a logger of the SDK offers. */
public interface Logger {

    void setDebugEnabled(boolean debugEnabled);

    boolean isDebugEnabled();

    void setLogDirectory(String logDirectory);

    void info(String tag, String message);

    void debug(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable e);

    void flush(boolean async);
}
