package unnamed;

import android.util.Log;

// Log lines of the URL and certificate checks: static calls, and the shared `logger` instance
public class Logger4 extends Logger2 {
    public static final Printer logger = new Printer();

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
