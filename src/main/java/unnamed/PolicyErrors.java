package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

/** Error detail when do-not-disturb access has not been granted. */
public final class PolicyErrors {
    public static final String message = StringDecryptor._se_v1("").intern();

    private PolicyErrors() {
    }
}
