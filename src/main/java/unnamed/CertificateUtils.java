/*
 * Parses, loads and checks X.509 certificates for the rest of the program. Input given as a JSON
 * array of Base64 strings goes through parseJsonStringList and then decodeCertificates, which
 * decodes each entry with decodeCertificate and parseCertificate and drops any entry that fails.
 * verifyChain then checks such a list against a starting certificate. It walks the list from the
 * last element to the first, so each certificate must be signed by the key of the one checked
 * before it, and then requires every element after index 0 to be a CA. The helpers keep no state,
 * and the failures they catch are logged through Logger and returned as null, an empty list or
 * false.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {
    /**
     * Returns the text that follows key in a distinguished-name string, or null when key plus the
     * appended marker does not occur.
     */
    public static String extractValue(String distinguishedName, String key) {
        // Only the name is upper-cased, so key must already be in upper case to match, and the
        // first occurrence is the one used.
        int keyIndex = distinguishedName.toUpperCase(Locale.getDefault()).indexOf(key + StringDecryptor._se_v1("").intern());
        if (keyIndex == -1) {
            return null;
        }
        // The value ends at the next end marker found from the key onwards, or at the end of the
        // string when there is none.
        int valueEnd = distinguishedName.indexOf(StringDecryptor._se_v1("").intern(), keyIndex);
        // The value starts one character past the key, so the single character that follows the
        // key is skipped.
        int length = keyIndex + key.length() + 1;
        return valueEnd != -1 ? distinguishedName.substring(length, valueEnd) : distinguishedName.substring(length);
    }

    /**
     * Reads one certificate from a fixed asset file and returns null when the asset is missing,
     * unreadable or not a valid certificate.
     */
    public static X509Certificate loadCertificateFromAssets(Context context) {
        String closeFailedMessage = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        InputStream inputStreamOpen = null;
        X509Certificate x509Certificate = null;
        try {
            try {
                inputStreamOpen = context.getResources().getAssets().open(StringDecryptor._se_v1("").intern());
                x509Certificate = (X509Certificate) CertificateFactory.getInstance(StringDecryptor._se_v1("").intern()).generateCertificate(inputStreamOpen);
                // The success path, each caught exception and the rethrow below all close the
                // stream themselves, and a failed close is only logged.
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused) {
                        Logger.logger.warn(tag, closeFailedMessage);
                    }
                }
            } catch (Resources.NotFoundException unused2) {
                Logger.logger.warn(tag, StringDecryptor._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused3) {
                        Logger.logger.warn(tag, closeFailedMessage);
                    }
                }
            } catch (IOException unused4) {
                Logger.logger.warn(tag, StringDecryptor._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused5) {
                        Logger.logger.warn(tag, closeFailedMessage);
                    }
                }
            } catch (CertificateException unused6) {
                Logger.logger.warn(tag, StringDecryptor._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused7) {
                        Logger.logger.warn(tag, closeFailedMessage);
                    }
                }
            }
            // This is still null if any of the three caught exceptions occurred, because the
            // assignment never completed.
            return x509Certificate;
        } catch (Throwable th) {
            if (inputStreamOpen != null) {
                try {
                    inputStreamOpen.close();
                } catch (IOException unused8) {
                    Logger.logger.warn(tag, closeFailedMessage);
                }
            }
            // Other throwables, such as a ClassCastException from a non-X.509 result, propagate
            // after the stream is closed.
            throw th;
        }
    }

    public static X509Certificate decodeCertificate(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        return parseCertificate(Base64Util.decode(base64));
    }

    public static X509Certificate parseCertificate(byte[] encoded) {
        // Null or empty bytes, parse errors and certificates that are not X.509 all give null, and
        // only parse errors are logged.
        if (encoded != null && encoded.length != 0) {
            try {
                Certificate certificate = CertificateFactory.getInstance(StringDecryptor._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(encoded));
                if (certificate instanceof X509Certificate) {
                    return (X509Certificate) certificate;
                }
            } catch (CertificateException e) {
                Logger.logger.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            }
        }
        return null;
    }

    public static boolean isCertificateAuthority(X509Certificate x509Certificate) {
        // getBasicConstraints is -1 when the certificate is not marked as a CA, so such a
        // certificate fails before its key usage is checked.
        if (x509Certificate == null || x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        // Bit 5 of the key usage is keyCertSign; the extension may be absent.
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        return keyUsage != null && keyUsage[5];
    }

    public static boolean matchesIssuerName(X509Certificate x509Certificate, String name) {
        // Reads the field from the subject name through matchesSubjectField, using a fixed field
        // key.
        return matchesSubjectField(x509Certificate, StringDecryptor._se_v1("").intern(), name);
    }

    public static boolean matchesSubjectField(X509Certificate x509Certificate, String field, String value) {
        if (x509Certificate == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return false;
        }
        // The comparison is exact and case-sensitive. A missing field gives null from
        // extractValue, which never equals the non-empty value.
        return value.equals(extractValue(x509Certificate.getSubjectDN().getName(), field));
    }

    /**
     * Validates a chain against a root. For the list [leaf, intermediate] and root R, the
     * intermediate is verified with R's key and then the leaf with the intermediate's key, and
     * each is also checked for current validity.
     */
    public static boolean verifyChain(X509Certificate x509Certificate, List<X509Certificate> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        String tag = StringDecryptor._se_v1("").intern();
        if (x509Certificate == null) {
            Logger.logger.warn(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        try {
            // The root is checked only for its validity dates here, and its own signature is not
            // verified.
            x509Certificate.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            Logger.logger.warn(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            return false;
        }
        PublicKey publicKey = x509Certificate.getPublicKey();
        for (int size = list.size() - 1; size >= 0; size--) {
            X509Certificate x509Certificate2 = list.get(size);
            if (x509Certificate2 == null) {
                return false;
            }
            try {
                x509Certificate2.verify(publicKey);
                x509Certificate2.checkValidity();
                // The key advances only after this certificate passes, so the certificate at the
                // next lower index must be signed by it.
                publicKey = x509Certificate2.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e2) {
                Logger.logger.warn(tag, StringDecryptor._se_v1("").intern() + e2.getMessage());
                return false;
            }
        }
        // This is reached only when every signature and date check has passed. The CA rule then
        // exempts index 0, the last certificate verified.
        return areCaCertificates(list);
    }

    /**
     * Checks signatureBytes over data with the certificate's public key, using the certificate's
     * own signature algorithm name to pick the Signature instance. Empty data is accepted, but an
     * empty signature is not.
     */
    public static boolean verifySignature(X509Certificate x509Certificate, byte[] data, byte[] signatureBytes) {
        String tag = StringDecryptor._se_v1("").intern();
        if (x509Certificate == null || data == null || signatureBytes == null || signatureBytes.length == 0) {
            Logger.logger.debug(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        try {
            Signature signature = Signature.getInstance(x509Certificate.getSigAlgName());
            signature.initVerify(x509Certificate.getPublicKey());
            signature.update(data);
            // A mismatch returns false here without logging, and only thrown errors are logged.
            return signature.verify(signatureBytes);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.logger.error(tag, StringDecryptor._se_v1("").intern(), e);
            return false;
        }
    }

    /**
     * Index 0 is skipped, so lists of zero or one element always pass, while a null entry at a
     * later index fails through isCertificateAuthority.
     */
    public static boolean areCaCertificates(List<X509Certificate> list) {
        for (int i = 1; i < list.size(); i++) {
            if (!isCertificateAuthority(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String json) {
        // Malformed JSON or a one-element array ends up as an empty list, which verifyChain
        // rejects.
        return decodeCertificates(parseJsonStringList(json));
    }

    public static List<X509Certificate> decodeCertificates(List<String> list) {
        String tag = StringDecryptor._se_v1("").intern();
        // Null input gives a new mutable empty list rather than failing.
        if (list == null) {
            Logger.logger.debug(tag, StringDecryptor._se_v1("").intern());
            return new ArrayList<>();
        }
        ArrayList<X509Certificate> arrayList = new ArrayList<>(list.size());
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            X509Certificate certificate = decodeCertificate(it.next());
            // Undecodable entries are skipped, so the result can be shorter than the input and
            // later entries shift to lower indices, which changes the entry that areCaCertificates
            // exempts.
            if (certificate == null) {
                Logger.logger.warn(tag, StringDecryptor._se_v1("").intern());
            } else {
                arrayList.add(certificate);
            }
        }
        return arrayList;
    }

    public static boolean matchesSubjectName(X509Certificate x509Certificate, String name) {
        return matchesSubjectField(x509Certificate, StringDecryptor._se_v1("").intern(), name);
    }

    public static List<String> parseJsonStringList(String json) {
        try {
            JSONArray jSONArray = new JSONArray(json);
            // An array with one element is treated like an empty one, so a single string is never
            // returned. From two elements on, every entry is copied in order.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }
            ArrayList<String> arrayList = new ArrayList<>(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            Logger.logger.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            // Any JSON error gives the same immutable empty list as the short-array case.
            return Collections.emptyList();
        }
    }
}
