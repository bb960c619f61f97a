/*
 * Parses and checks X.509 certificates: it decodes Base64 text or a JSON array of such strings,
 * loads a named certificate from a key store bundled as an app asset, and walks a certificate list
 * where each entry must be valid and verify against the previous key. It also confirms CA flags,
 * verifies a Base64 signature over a string with a certificate's public key, and compares one
 * subject-name field against an expected value. Every failure is logged and reported as false,
 * null or an empty list, never thrown.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.IoUtils2;

import org.json.JSONArray;
import org.json.JSONException;

public class a {
    public static boolean a(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }
        // 判断pathLenConstraint字段值是否为空，null代表非CA证书
        int pathLenConStraint = x509Certificate.getBasicConstraints();
        if (pathLenConStraint == -1) {
            return false;
        }
        // 判断证书中keyCertSign位是否为true，true代表该公钥用于验证证书签名
        boolean[] keyUsages = x509Certificate.getKeyUsage();
        // Index 5 of the KeyUsage bit string is keyCertSign; a certificate without the extension
        // (null) or with a shorter array is treated as unable to sign certificates.
        if (keyUsages != null && 5 < keyUsages.length) {
            return keyUsages[5];
        } else {
            return false;
        }
    }

    public static List<String> c(String s) {
        try {
            JSONArray arr;
            arr = new JSONArray(s);

            // Arrays of zero or one element give an empty list, so ["x"] yields nothing while
            // ["x","y"] yields both strings.
            if (arr.length() <= 1) {
                return Collections.emptyList();
            }

            List<String> out = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); ++i) {
                out.add(arr.getString(i));
            }
            return out;
        } catch (JSONException je) {
            HMSLog.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + je.getMessage());
            return Collections.emptyList();
        }
    }

    public static String a(String input, String fieldSearch) {
        String upCaseInput = input.toUpperCase(Locale.getDefault());
        // The field is searched in an upper-cased copy, so it matches regardless of the input's
        // case only when fieldSearch itself is upper case.
        int fieldStartIdx = upCaseInput.indexOf(fieldSearch + StringDecryptor._se_v1("").intern());
        if (fieldStartIdx == -1) {
            return null;
        }
        int fieldEndIndex = input.indexOf(StringDecryptor._se_v1("").intern(), fieldStartIdx);
        // The value starts one character past the field name, skipping the appended marker. For a
        // field of length 2 found at index 10, it begins at 13 and runs to the next terminator at
        // or after index 10, or to the end of the input. Without a match the method returns null.
        return fieldEndIndex != -1 ? input.substring(fieldStartIdx + fieldSearch.length() + 1, fieldEndIndex) : input.substring(fieldStartIdx + fieldSearch.length() + 1);
    }

    /**
     * Load the predefined certificate from the bundled key store.
     *
     * @return Predefined certificate.
     */
    public static X509Certificate a(Context context) {
        return a(context, StringDecryptor._se_v1("").intern());
    }

    public static X509Certificate a(Context context, String certificateName) {
        String tag = StringDecryptor._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(certificateName)) {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern());
            return null;
        }
        InputStream certStream = null;
        try {
            KeyStore ks = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
            certStream = context.getAssets().open(StringDecryptor._se_v1("").intern());
            // The key store is loaded from the asset stream with an empty password.
            ks.load(certStream, "".toCharArray());
            if (!ks.containsAlias(certificateName)) {
                HMSLog.e(tag, StringDecryptor._se_v1("").intern() + certificateName);
                return null;
            }
            Certificate certificate = ks.getCertificate(certificateName);
            if (certificate instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) certificate;
                // An expired or not-yet-valid certificate throws a CertificateException subclass,
                // which the catch below turns into a null result.
                x509Certificate.checkValidity();
                return x509Certificate;
            }
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            String msg = e.getMessage();
            HMSLog.e(tag, StringDecryptor._se_v1("").intern() + msg);
        } finally {
            // Runs on every exit, including the early return for a missing alias, so the asset
            // stream is always closed.
            IoUtils2.closeQuietly(certStream);
        }
        return null;
    }

    public static X509Certificate a(String certEncoded) {
        if (TextUtils.isEmpty(certEncoded)) {
            return null;
        }
        try {
            byte[] certChunkPlain = Base64.decode(certEncoded);
            // Malformed Base64 throws IllegalArgumentException, which is logged here and turns
            // into null.
            return a(certChunkPlain);
        } catch (IllegalArgumentException e) {
            String msg = StringDecryptor._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecryptor._se_v1("").intern(), msg);
        }
        return null;
    }

    public static X509Certificate a(byte[] dataBlock) {
        try {
            CertificateFactory certFact = CertificateFactory.getInstance(StringDecryptor._se_v1("").intern());
            InputStream stream = new ByteArrayInputStream(dataBlock);
            return (X509Certificate) certFact.generateCertificate(stream);
        } catch (CertificateException ce) {
            String msg = StringDecryptor._se_v1("").intern() + ce.getMessage();
            HMSLog.e(StringDecryptor._se_v1("").intern(), msg);
            return null;
        }
    }

    public static boolean a(X509Certificate x509Certificate, String patternName) {
        // Differs from b(X509Certificate, String) only in which subject field name is passed to
        // the three-argument b.
        return b(x509Certificate, StringDecryptor._se_v1("").intern(), patternName);
    }

    public static boolean a(X509Certificate x509Certificate, String data, String sigEncoded) {
        try {
            byte[] dataBytes = data.getBytes(StringDecryptor._se_v1("").intern());
            byte[] sigBytes = Base64.decode(sigEncoded);
            // The signature is Base64-decoded, and the data is turned into bytes with a named
            // charset before verification.
            return a(x509Certificate, dataBytes, sigBytes);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String msg = StringDecryptor._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecryptor._se_v1("").intern(), msg);
            return false;
        }
    }

    public static boolean a(X509Certificate leafCertificate, List<X509Certificate> caList) {
        if (caList == null || caList.size() == 0) {
            return false;
        }
        String tag = StringDecryptor._se_v1("").intern();
        if (leafCertificate == null) {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        // Each listed certificate must verify against the key held here; after a successful check
        // the key moves on to that certificate's public key. For a list [c0, c1], c0 is checked
        // against the first argument's key and c1 against c0's key.
        PublicKey key = leafCertificate.getPublicKey();

        for (X509Certificate x509Certificate : caList) {
            if (x509Certificate != null) {
                try {
                    x509Certificate.checkValidity();
                    x509Certificate.verify(key);
                    key = x509Certificate.getPublicKey();
                    continue;
                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    HMSLog.e(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
                }
            }
            // Reached when an entry is null or fails its validity or signature check, so a single
            // bad link rejects the whole list.
            return false;
        }
        // Once every link verifies, all entries except the last must also be CA certificates.
        return a(caList);
    }

    public static boolean a(X509Certificate x509Certificate, byte[] dataBlock, byte[] signatureBlock) {
        try {
            // The algorithm comes from the certificate's own signature algorithm name, not from
            // anything in the signature bytes.
            Signature sign = Signature.getInstance(x509Certificate.getSigAlgName());
            sign.initVerify(x509Certificate.getPublicKey());
            sign.update(dataBlock);
            return sign.verify(signatureBlock);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String msg = StringDecryptor._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecryptor._se_v1("").intern(), msg);
            return false;
        }
    }

    public static boolean a(List<X509Certificate> chainCert) {
        // Every certificate except the last one must be a CA certificate.
        for (int i = 0; i < chainCert.size() - 1; ++i) {
            // The loop stops before the last entry. A three-element list checks only indices 0 and
            // 1, and a list of zero or one element returns true.
            if (!a(chainCert.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> b(String jsonArray) {
        List<String> certStringList = c(jsonArray);
        return b(certStringList);
    }

    public static List<X509Certificate> b(List<String> strings) {
        // Undecodable strings add null entries, so the output keeps the input's size and order.
        // The chain check later rejects any null entry.
        List<X509Certificate> out = new ArrayList<>(strings.size());
        for (String item : strings) {
            out.add(a(item));
        }
        return out;
    }

    public static boolean b(X509Certificate x509Certificate, String patternName) {
        return b(x509Certificate, StringDecryptor._se_v1("").intern(), patternName);
    }

    public static boolean b(X509Certificate x509Certificate, String field, String patternName) {
        if (x509Certificate == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(patternName)) {
            return false;
        }
        // getSubjectDN().getName() returns the subject as a single text string, which is then
        // searched for the requested field.
        String subjectRawText = x509Certificate.getSubjectDN().getName();
        String targetField = a(subjectRawText, field);
        // A missing field yields null here, and equals then returns false.
        return patternName.equals(targetField);
    }
}
