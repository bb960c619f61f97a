/*
 * Every method hands its message straight to android.util.Log at the matching level and adds
 * nothing to it.
 */
package unnamed;

import android.util.Log;

// Log lines of this package's helpers: static calls with a tag, an instance bound to one tag, and the shared `logger`
public class Logger {
    /**
     * One shared Printer; it keeps no state, so any thread can use it without locking.
     */
    public static final Printer logger = new Printer();

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Same as error: both log at error level, so choosing between them changes no output.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public void w(String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public void e(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static class Printer {
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }
    }
}
