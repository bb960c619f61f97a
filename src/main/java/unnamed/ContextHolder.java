/*
 * Holds one process-wide context in a static field; get returns null until set or setContext has
 * run.
 */
package unnamed;

import android.content.Context;

// Keeps the application context for the trust-store code
public class ContextHolder {
    private static Context context;

    public static void set(Context context) {
        // Prefers the application context, falling back to the given context when it has none.
        ContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setContext(Context context) {
        set(context);
    }

    public static Context get() {
        return context;
    }
}
