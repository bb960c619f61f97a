package unnamed;

import android.util.Log;

// Log lines of the trust-store and transcode code: static calls with a tag, or an instance bound to one tag
public class Logger3 extends Logger2 {
    private final String tag;

    public Logger3(String tag) {
        this.tag = tag;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public void e(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
