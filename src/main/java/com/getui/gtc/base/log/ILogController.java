/*
 * Filter and sink for log lines: isLoggable is asked before log.
 */
package com.getui.gtc.base.log;

public interface ILogController {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String msg, Throwable error);
}
