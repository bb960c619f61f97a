package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

public interface Callback {
    final class CallbackDefaults {
        // Calls the callback, using null for the url when bit 0 of the mask is set.
        public static void applyDefaults(final Callback callback,
            String url, int mask, final Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException(H33dc6ddd._se_v1("").intern());
            }
            if ((mask & 1) != 0) {
                url = null;
            }
            callback.onCallback(url);
        }
    }

    void onCallback(String newValue);
}
