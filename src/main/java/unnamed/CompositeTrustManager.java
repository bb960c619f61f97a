/*
 * Builds an X509TrustManager that accepts a certificate chain if any one of several trust managers
 * accepts it. The constructor loads a key store from a stream and keeps each X509 trust manager
 * produced from it, in factory order. Client and server checks try those managers in that order
 * and stop at the first that accepts. If none accepts, or none were loaded, the check throws.
 * Before checking, the server check stores the presented chain in a field and logs its
 * certificates.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {
    public static final String TAG = CompositeTrustManager.class.getSimpleName();
    /**
     * Filled only by loadTrustManagers, which appends without clearing, so a second load adds to
     * the managers already held; list order is the order the checks try them in.
     */
    public List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
    /**
     * Holds the chain from the most recent checkServerTrusted call, stored before any check, so it
     * is set even when that chain is later rejected.
     */
    public X509Certificate[] serverChain;

    public CompositeTrustManager(InputStream inputStream, String password) throws IllegalArgumentException {
        loadTrustManagers(inputStream, password);
    }

    /**
     * A null stream or password throws before anything is read; any other load failure is only
     * logged, leaving the list as it was (empty after construction), so later checks will throw.
     */
    public final void loadTrustManagers(InputStream inputStream, String password) {
        if (inputStream == null || password == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
        long start = System.currentTimeMillis();
        try {
            TrustManagerFactory trustManagerFactory
                    = TrustManagerFactory.getInstance(StringDecryptor.decrypt("").intern());
            KeyStore keyStore = KeyStore.getInstance(StringDecryptor.decrypt("").intern());
            keyStore.load(inputStream, password.toCharArray());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The factory may return managers of other types; only X509 ones can take part in the
            // checks below.
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) trustManagers[i]);
                }
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            Logger.warn(TAG, StringDecryptor.decrypt("").intern() + e.getMessage());
        } finally {
            // Runs on success and failure alike, so the caller's stream is always closed here and
            // must not be reused.
            IoUtils2.closeQuietly(inputStream);
        }
        Logger.debug(TAG, StringDecryptor.decrypt("").intern() + (System.currentTimeMillis() - start) + StringDecryptor.decrypt("").intern());
    }

    public void setServerChain(X509Certificate[] chain) {
        this.serverChain = chain;
    }

    /**
     * Returns on the first manager that accepts; each rejection is logged and the next is tried,
     * and if all reject or the list is empty a new CertificateException is thrown.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger.info(TAG, StringDecryptor.decrypt("").intern());
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                Logger.warn(TAG, StringDecryptor.decrypt("").intern() + e.getMessage());
            }
        }
        throw new CertificateException(StringDecryptor.decrypt("").intern());
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Stored first, so the chain is recorded even if the logging or checks below throw.
        setServerChain(chain);
        Logger.info(TAG, StringDecryptor.decrypt("").intern() + chain.length + StringDecryptor.decrypt("").intern() + authType);

        long start = System.currentTimeMillis();

        // 列出服务端证书
        for (X509Certificate x509Certificate : chain) {
            Logger.debug(TAG, StringDecryptor.decrypt("").intern() + x509Certificate.getSubjectDN());
            Logger.debug(TAG, StringDecryptor.decrypt("").intern() + x509Certificate.getIssuerDN());
            Logger.debug(TAG, StringDecryptor.decrypt("").intern() + x509Certificate.getSerialNumber());
        }

        // 找到有效证书直接返回，全部失败则抛出异常
        int length = trustManagers.size();
        // Failures before the last index are swallowed so the next manager is tried; for example
        // with three managers, rejections at 0 and 1 move on, and a rejection at 2 is rethrown.
        for (int i = 0; i < length; i++) {
            try {
                Logger.info(TAG, StringDecryptor.decrypt("").intern() + i);
                X509TrustManager trustManager = trustManagers.get(i);
                // The accepted issuers are only logged here; the decision is made by
                // checkServerTrusted on the same manager.
                X509Certificate[] acceptedIssuers = trustManager.getAcceptedIssuers();
                if (acceptedIssuers != null) {
                    Logger.info(TAG, StringDecryptor.decrypt("").intern() + acceptedIssuers.length);
                    for (int ii = 0; ii < acceptedIssuers.length; ii++) {
                        Logger.debug(TAG, StringDecryptor.decrypt("").intern() + acceptedIssuers[ii].getIssuerDN());
                    }
                }
                trustManager.checkServerTrusted(chain, authType);
                Logger.info(TAG, StringDecryptor.decrypt("").intern() + chain[chain.length - 1].getIssuerDN());
                return;
            } catch (CertificateException e) {
                Logger.warn(TAG, StringDecryptor.decrypt("").intern() + e.getMessage() + StringDecryptor.decrypt("").intern() + i);
                if (i == length - 1) {
                    if (chain.length > 0) {
                        Logger.warn(TAG, StringDecryptor.decrypt("").intern() + chain[chain.length - 1].getIssuerDN());
                    }
                    throw e;
                }
            }
        }
        // Reached only when the list is empty, because with at least one manager the loop either
        // returns or rethrows on the last index.
        Logger.debug(TAG, StringDecryptor.decrypt("").intern() + (System.currentTimeMillis() - start) + StringDecryptor.decrypt("").intern());
        // 没有可用的信任管理器时拒绝连接
        throw new CertificateException("No trust managers loaded");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Joins the issuers of all managers in list order; any exception while collecting yields
        // an empty array rather than a partial list.
        try {
            ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
            for (X509TrustManager trustManager : trustManagers) {
                list.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }
            return list.toArray(new X509Certificate[list.size()]);
        } catch (Exception e) {
            Logger.warn(TAG, StringDecryptor.decrypt("").intern() + e.getMessage());
            return new X509Certificate[0];
        }
    }

}
