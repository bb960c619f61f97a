/*
 * Both wrap methods return a new object of the same interface that forwards each call, so callers
 * can log without null checks or try blocks.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/**
 * Wraps formatters and destinations so that a missing one or a failing one never breaks the caller.
 */
public final class LogFormatterHelper {

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int priority, String tag, String msg, Throwable error) {
                // Any Throwable, Errors included, is swallowed, so a failing formatter loses the
                // line silently.
                try {
                    if (formatter != null) {
                        formatter.log(priority, tag, msg, error);
                    }
                } catch (Throwable ignore) {
                }
            }
        };
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int priority, String tag, String msg) {
                try {
                    // A null destination turns every call into a no-op, while the wrapper itself
                    // is never null.
                    if (destination != null) {
                        destination.log(priority, tag, msg);
                    }
                } catch (Throwable ignore) {
                }
            }
        };
    }
}
