/*
 * Feeds a root and a leaf certificate, loaded from test resources beside this class, and a
 * signature made with the leaf's private key into the static methods of a and one call of b. The
 * assertions show which combinations are accepted and which encoded forms give null or false.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificateChecksTest {
    /**
     * A relative resource name resolves against this class's package, so the PEM files sit in the
     * same package folder under the test resources.
     */
    private static X509Certificate cert(String name) throws Exception {
        try (InputStream in = CertificateChecksTest.class.getResourceAsStream(name)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /**
     * Strips the PEM armour lines and all whitespace, which leaves the Base64 body of a PKCS#8 key
     * for KeyFactory to decode as RSA.
     */
    private static PrivateKey leafKey() throws Exception {
        try (InputStream in = CertificateChecksTest.class.getResourceAsStream("leaf.pk8")) {
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
    }

    @Test
    public void checksCaFlagsChainsAndSignatures() throws Exception {
        X509Certificate root = cert("root.pem");
        X509Certificate leaf = cert("leaf.pem");
        assertTrue(a.a(root));
        assertFalse(a.a(leaf));

        // the chain walks from the trusted certificate down to the leaf
        assertTrue(a.a(root, List.of(leaf)));
        assertFalse(a.a(leaf, List.of(root)));
        // An empty chain leaves nothing to walk and is expected to be refused.
        assertFalse(a.a(root, Collections.<X509Certificate>emptyList()));
        assertFalse(a.a(List.of(leaf, root)));

        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        // Signing with the leaf's own algorithm and private key gives a signature that only the
        // leaf's public key verifies, so the root serves as the negative case.
        Signature signer = Signature.getInstance(leaf.getSigAlgName());
        signer.initSign(leafKey());
        signer.update(data);
        byte[] signature = signer.sign();
        assertTrue(a.a(leaf, data, signature));
        assertFalse(a.a(root, data, signature));
    }

    @Test
    public void encodedFormsStopAtHiddenNames() throws Exception {
        X509Certificate leaf = cert("leaf.pem");
        // certificate type, charset, key store and subject field are hidden strings
        assertNull(a.a(Base64.getEncoder().encodeToString(leaf.getEncoded())));
        // Spaces and '!' fall outside the Base64 alphabet, so this input cannot be decoded.
        assertNull(a.a("not base64!"));
        assertFalse(a.a(leaf, "payload", "AAAA"));
        assertNull(a.a(RuntimeEnvironment.getApplication()));
        assertFalse(a.b(leaf, "Test Leaf"));
    }
}
