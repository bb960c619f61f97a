/*
 * Keeps one TLS socket factory per process, built on the first request from the trust store
 * AssetTrustLoader gives for that context; later calls return it whatever context they pass.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

// The download connections' socket factory: one instance over the app's trust store
public class SecureSslSocketFactory extends TrustedSslSocketFactory {
    /**
     * volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile SecureSslSocketFactory instance;

    private SecureSslSocketFactory(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        super(AssetTrustLoader.getTrustStore(context));
    }

    public static SecureSslSocketFactory getInstance(Context context) throws KeyManagementException, NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException, IllegalAccessException {
        if (instance == null) {
            synchronized (SecureSslSocketFactory.class) {
                // Checked again under the lock so two threads racing past the first check build
                // only one factory; if construction throws, instance stays null and the next call
                // tries again.
                if (instance == null) {
                    instance = new SecureSslSocketFactory(context);
                }
            }
        }
        return instance;
    }
}
