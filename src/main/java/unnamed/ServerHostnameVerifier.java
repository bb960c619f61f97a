/*
 * verify takes the peer's leaf certificate and hands it to matches, which accepts an equal IP name
 * at once and otherwise compares the host with each collected name, exactly or through the
 * one-label rule.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

// Strict host-name check: the host must equal a DNS or IP subject-alternative name of the server's
// certificate (its common name when it has no DNS name); a wildcard stands for exactly one leftmost label.
public class ServerHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // The first certificate of the chain is the server's own; an empty chain or a
            // non-X.509 one fails.
            Certificate[] chain = session.getPeerCertificates();
            return chain.length > 0 && chain[0] instanceof X509Certificate && matches(host, (X509Certificate) chain[0]);
        } catch (SSLException | CertificateParsingException e) {
            return false;
        }
    }

    static boolean matches(String host, X509Certificate certificate) throws CertificateParsingException {
        if (host == null || host.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        List<String> names = new ArrayList<>();
        Collection<List<?>> alternatives = certificate.getSubjectAlternativeNames();
        if (alternatives != null) {
            for (List<?> entry : alternatives) {
                // Entry 0 is the X.509 general-name type: 7 is an IP address, compared as given,
                // and 2 a DNS name, lowercased for the loop below.
                int type = (Integer) entry.get(0);
                if (type == 7 && host.equals(entry.get(1))) {
                    return true;
                }
                if (type == 2) {
                    names.add(((String) entry.get(1)).toLowerCase(Locale.US));
                }
            }
        }
        if (names.isEmpty()) {
            for (String part : certificate.getSubjectX500Principal().getName().split(StringDecryptor._se_v1("").intern())) {
                // A part counts when its first three characters match the fixed prefix, ignoring
                // case; the name is what follows them.
                if (part.regionMatches(true, 0, StringDecryptor._se_v1("").intern(), 0, 3)) {
                    names.add(part.substring(3).toLowerCase(Locale.US));
                }
            }
        }
        for (String name : names) {
            // Host api.site.org gives .site.org from its first dot, which must equal the name
            // without its first character; a host with no dot, or one beginning with a dot, cannot
            // match this way.
            if (name.equals(host) || (name.startsWith(StringDecryptor._se_v1("").intern()) && host.indexOf('.') > 0
                    && host.substring(host.indexOf('.')).equals(name.substring(1)))) {
                return true;
            }
        }
        return false;
    }
}
