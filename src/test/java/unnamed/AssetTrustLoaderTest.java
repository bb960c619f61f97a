/*
 * Exercises the trust and crypto helpers against two fixed Base64 certificates. The helpers are
 * trust store loading, a composite trust manager, a signed file cache, certificate chain and
 * signature checks, URL host matching and key derivation. Small helpers build certificates and
 * trust managers. The composite manager's trustManagers list and serverChain field are read and
 * changed directly, to control the order in which managers are tried. Several cases assert the
 * results that follow when a string the code looks up cannot be resolved.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trust store, trust manager, signed file cache, certificate, URL and key checks. */
@RunWith(RobolectricTestRunner.class)
public class AssetTrustLoaderTest {
    /**
     * Trust anchor for the tests; the assertions below show it is a CA and that its key signed
     * LEAF.
     */
    static final String CA = "MIIBXTCCAQSgAwIBAgIICc0zorr6SrcwCgYIKoZIzj0EAwIwEjEQMA4GA1UEAxMHVGVzdCBDQTAgFw0yNjEyMTYxMzA4MTRaGA8yMTI2MTEyMjEzMDgxNFowEjEQMA4GA1UEAxMHVGVzdCBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABO43sO4tFBOIspbNEKz8gyKXffSUdTygb3QBR/G9wYZF9+9/j356SKrk5BMO9sf6gaXHDZ5rXdAvrAf8IFSTaaSjQjBAMB0GA1UdDgQWBBShxqJTxBIB50TDiWB/4tpPRrE+gTAOBgNVHQ8BAf8EBAMCAQYwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBgQu8PCb8kCvGClEAhe2dpUdngcut6pgCbH3TW5sUuSAIgRK7Nb9Ngxt0hViKdDQwM7lnacQWjUuY3KcfwHLzZE+Q=";
    /**
     * Certificate issued by CA that is not itself a certificate authority.
     */
    static final String LEAF = "MIIBcTCCARagAwIBAgIIA2h/tUPzn3cwCgYIKoZIzj0EAwIwEjEQMA4GA1UEAxMHVGVzdCBDQTAgFw0yNjEyMTYxMzA4MTVaGA8yMTI2MTEyMjEzMDgxNVowFDESMBAGA1UEAxMJbGVhZi50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEpfdZqFTDLIFKa3T33Je9TeWyESrCemJTu4Zz/e570BiJSAzBacDDYSTV4zYZdaHuUMAvjf3iZ6R+akHJXvT/2qNSMFAwHQYDVR0OBBYEFPb+BxSf9g3dE2m6Mkhi6M+4dWw2MA4GA1UdDwEB/wQEAwIHgDAfBgNVHSMEGDAWgBShxqJTxBIB50TDiWB/4tpPRrE+gTAKBggqhkjOPQQDAgNJADBGAiEAulgR7HlspSdtGDLIw+EO6SpjOLisG+fCmrKs1bppVk4CIQCwwKYGEgEFlmSvGFEWbjYFcdoaocpEAIHguTf7qv7R+A==";

    /**
     * Decodes with Android's DEFAULT Base64 flags and parses the bytes as one X.509 certificate;
     * malformed input throws.
     */
    static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
    }

    /**
     * Builds a platform trust manager whose only anchor is the given certificate, so a chain
     * passes only if it leads to that anchor.
     */
    static X509TrustManager trusting(X509Certificate anchor) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty key store; without it setCertificateEntry throws
        // KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", anchor);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Takes the first manager of the default factory and casts it, assuming that manager is an
        // X509TrustManager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    /**
     * Refuses every chain in both directions and lists no issuers, giving a manager that is
     * certain to fail inside the composite.
     */
    static final X509TrustManager REFUSING = new X509TrustManager() {
        @Override public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("refused client");
        }

        @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("refused server");
        }

        @Override public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    @Test
    public void trustStoreLoadStopsAtTheHiddenAssetName() {
        Context context = RuntimeEnvironment.getApplication();
        // No cached trust file can be opened, so the asset named "" is opened, which fails.
        assertThrows(IOException.class, () -> AssetTrustLoader.getTrustStore(context));
        // The context is stored in ContextHolder even though loading throws, so it is recorded
        // before the asset is read.
        assertSame(context, ContextHolder.get());
    }

    @Test
    public void trustManagerWithTheHiddenStoreTypeRefusesEveryChain() throws Exception {
        // An empty stream with this store type loads no managers, so the list starts empty.
        CompositeTrustManager manager = new CompositeTrustManager(new ByteArrayInputStream(new byte[0]), "");
        X509Certificate[] chain = {cert(LEAF), cert(CA)};
        CertificateException e = assertThrows(CertificateException.class, () -> manager.checkServerTrusted(chain, "EC"));
        assertEquals("No trust managers loaded", e.getMessage());
        // With no managers the accepted issuers are an empty array, not null.
        assertEquals(0, manager.getAcceptedIssuers().length);
        // A null stream is refused in the constructor, before any store is loaded.
        assertThrows(IllegalArgumentException.class, () -> new CompositeTrustManager(null, ""));
    }

    @Test
    public void serverChainPassesWhenOneManagerAcceptsIt() throws Exception {
        CompositeTrustManager manager = new CompositeTrustManager(new ByteArrayInputStream(new byte[0]), "");
        X509Certificate ca = cert(CA);
        X509Certificate[] chain = {cert(LEAF), ca};
        // REFUSING is tried first and trusting(ca) second, so acceptance by any one manager is
        // enough and an earlier refusal is not final.
        manager.trustManagers.add(REFUSING);
        manager.trustManagers.add(trusting(ca));
        manager.checkServerTrusted(chain, "ECDHE_ECDSA");
        // The accepted chain is stored by reference, not copied.
        assertSame(chain, manager.serverChain);
        // Issuers are gathered from every manager: REFUSING adds none and the CA manager adds ca,
        // giving exactly {ca}.
        assertArrayEquals(new X509Certificate[]{ca}, manager.getAcceptedIssuers());

        // Removing index 1 leaves only REFUSING.
        manager.trustManagers.remove(1);
        CertificateException e = assertThrows(CertificateException.class, () -> manager.checkServerTrusted(chain, "ECDHE_ECDSA"));
        // When every manager refuses, the refusing manager's own exception comes back with its
        // message unchanged.
        assertEquals("refused server", e.getMessage());
        // Client chains go through the managers' client check.
        manager.trustManagers.add(0, new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] c, String a) {
            }

            @Override public void checkServerTrusted(X509Certificate[] c, String a) throws CertificateException {
                throw new CertificateException("server check used");
            }

            @Override public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        });
        manager.checkClientTrusted(chain, "EC");
    }

    @Test
    public void signedFileCacheStopsAtTheHiddenVersionProperty() {
        Context context = RuntimeEnvironment.getApplication();
        // openStream gives null when no cached file can be opened, and it records the context as
        // getTrustStore does.
        assertNull(SignedFileCache.openStream(context));
        assertSame(context, ContextHolder.get());
        // Without a readable version, the comparison with "10.1" is false.
        assertFalse(SignedFileCache.isVersionAtLeast("10.1"));
    }

    @Test
    public void cacheWriteFailingPartwayIsReported() {
        // Stream that yields ten bytes of value 1 and then throws, so a copy fails after it has
        // begun writing.
        java.io.InputStream failsAfterTenBytes = new java.io.InputStream() {
            int left = 10;

            @Override public int read() throws IOException {
                // left is decremented after the comparison, so reads 1 to 10 succeed and the
                // eleventh throws.
                if (left-- <= 0) throw new IOException("disk full");
                return 1;
            }
        };
        // The IOException reaches the caller instead of being swallowed by the write.
        assertThrows(IOException.class, () -> SignedFileCache.writeStreamToFile(failsAfterTenBytes, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void certificateChecks() throws Exception {
        X509Certificate ca = cert(CA);
        X509Certificate leaf = cert(LEAF);
        assertTrue(CertificateUtils.isCertificateAuthority(ca));
        assertFalse(CertificateUtils.isCertificateAuthority(leaf));
        // verifyChain needs the given anchor to be the CA and the list ordered leaf to root: a
        // leaf as anchor fails, and so does a root-first list.
        assertTrue(CertificateUtils.verifyChain(ca, Arrays.asList(leaf, ca)));
        assertFalse(CertificateUtils.verifyChain(leaf, Arrays.asList(leaf, ca)));
        assertFalse(CertificateUtils.verifyChain(ca, Arrays.asList(ca, leaf)));
        // Checks the CA's public key against the leaf's to-be-signed bytes and signature.
        assertTrue(CertificateUtils.verifySignature(ca, leaf.getTBSCertificate(), leaf.getSignature()));
        byte[] tampered = leaf.getTBSCertificate();
        // Flipping the low bit of the last byte breaks the signature.
        tampered[tampered.length - 1] ^= 1;
        assertFalse(CertificateUtils.verifySignature(ca, tampered, leaf.getSignature()));
        // The certificate type and the subject field names are hidden strings.
        assertNull(CertificateUtils.decodeCertificate(LEAF));
        assertFalse(CertificateUtils.matchesSubjectName(leaf, "leaf.test"));
        // A JSON array of two certificates parses to an empty list, in line with decodeCertificate
        // giving null for each.
        assertTrue(CertificateUtils.parseCertificateChain("[\"" + LEAF + "\",\"" + CA + "\"]").isEmpty());
    }

    @Test
    public void urlChecks() {
        // A URL yields its host and a string with no scheme comes back unchanged.
        assertEquals("a.test", UrlUtils.resolveHost("https://a.test/p?q=1"));
        assertEquals("file.txt", UrlUtils.resolveHost("file.txt"));
        assertNull(UrlUtils.resolveHost(""));
        // Only hosts are compared: the other scheme and path still match a.test.
        assertTrue(UrlUtils.matchesAnySameHost("https://a.test/x", new String[]{"https://b.test/", "http://a.test/y"}));
        assertFalse(UrlUtils.matchesAnySameHost("https://a.test/x", new String[]{"https://b.test/"}));
        // A bare host pattern matches a URL with that exact host.
        assertTrue(UrlUtils.matchesAnyHostPattern("https://a.test/x", new String[]{"a.test"}));
        // The subdomain pattern is a hidden string: only the same host matches.
        assertFalse(UrlUtils.matchesAnyHostPattern("https://www.a.test/x", new String[]{"a.test"}));
        // url.contains("") is always true, so no URL pattern ever matches.
        assertFalse(UrlUtils.matchesAnyPattern("https://a.test/x", new String[]{"https://a.test/x"}));
    }

    @Test
    public void keyDerivationStopsAtTheHiddenPbkdf2Names() {
        // Salt of 16 bytes, the length the accepted calls below use.
        byte[] salt = "0123456789abcdef".getBytes();
        // Both PBKDF2 algorithm names are hidden strings: the key factory is not found and the key is empty.
        assertEquals(0, CryptoUtils.deriveDefaultKey("first secret 16b", "second secret 16", "second secret 16", salt, false).length);
        // The boolean flag does not change the result: both values give an empty key.
        assertEquals(0, CryptoUtils.deriveDefaultKey("first secret 16b", "second secret 16", "second secret 16", salt, true).length);
        // A 5-character first secret and an 8-byte salt are each refused with
        // IllegalArgumentException, while 16 characters and 16 bytes pass these checks.
        assertThrows(IllegalArgumentException.class, () -> CryptoUtils.deriveDefaultKey("short", "second secret 16", "second secret 16", salt, false));
        assertThrows(IllegalArgumentException.class, () -> CryptoUtils.deriveDefaultKey("first secret 16b", "second secret 16", "second secret 16", new byte[8], false));
    }
}
