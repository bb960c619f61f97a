package unnamed;

import android.util.Log;

// Log lines of the track routing and Wi-Fi lock
public class Log2 {
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
