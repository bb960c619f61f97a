package unnamed;

import android.os.SystemProperties;

// Reads a system property; empty when it is not set
public class PropertyReader {
    public static String read(String key) {
        return SystemProperties.get(key);
    }
}
