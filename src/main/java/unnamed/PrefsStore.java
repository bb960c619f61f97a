/*
 * Reads and writes string values in one private preferences file named after this class, so
 * callers with any context of the app share the same entries.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// String values in the app's private preferences
public class PrefsStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefsStore.class.getName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def, Context context) {
        return prefs(context).getString(key, def);
    }

    public static void putString(String key, String value, Context context) {
        // apply updates the in-memory values at once and writes to disk later.
        prefs(context).edit().putString(key, value).apply();
    }
}
