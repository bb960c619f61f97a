package unnamed;

import android.util.Base64;

// Base64 text to bytes; null when the text is not Base64
public class Base64Util {
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
