/*
 * Final output of a line at a given priority and tag.
 */
package com.getui.gtc.base.log;

public interface ILogDestination {
    void log(int priority, String tag, String msg);
}
