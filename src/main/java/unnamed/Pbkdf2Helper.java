/*
 * Both public methods differ only in the algorithm name they pass to run. run asks the platform
 * SecretKeyFactory for that algorithm and derives a key of the requested bit length from the
 * password, salt and iteration count.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

// PBKDF2 key derivation: HMAC-SHA1, or HMAC-SHA256 for the alternate form; an empty array when it fails
public class Pbkdf2Helper {
    public static byte[] derive(char[] password, byte[] salt, int iterations, int bits) {
        return run(StringDecryptor._se_v1("").intern(), password, salt, iterations, bits);
    }

    public static byte[] deriveAlternate(char[] password, byte[] salt, int iterations, int bits) {
        return run(StringDecryptor._se_v1("").intern(), password, salt, iterations, bits);
    }

    private static byte[] run(String algorithm, char[] password, byte[] salt, int iterations, int bits) {
        try {
            // getEncoded returns bits / 8 bytes, so a request for 256 bits gives a 32-byte key.
            return SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password, salt, iterations, bits)).getEncoded();
        } catch (GeneralSecurityException e) {
            Logger.warn(algorithm, e.getMessage());
            // Callers must treat an empty array as failure; the error is logged with the algorithm
            // name as its tag.
            return new byte[0];
        }
    }
}
