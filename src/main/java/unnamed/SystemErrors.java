package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

/** Error detail when the system cannot give the ringer mode. */
public final class SystemErrors {
    public static final String message = StringDecryptor._se_v1("").intern();

    private SystemErrors() {
    }
}
