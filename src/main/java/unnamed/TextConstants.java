/*
 * Returns one interned string produced by StringDecryptor on each call.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

public final class TextConstants {
    public static String value() {
        return StringDecryptor._se_v1("").intern();
    }
}
