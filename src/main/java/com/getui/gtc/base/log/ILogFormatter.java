/*
 * Takes a line's priority, tag, message and optional error for output.
 */
package com.getui.gtc.base.log;

public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable error);
}
