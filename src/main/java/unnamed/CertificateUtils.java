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
    public static String extractValue(String str, String str2) {
        int iIndexOf = str.toUpperCase(Locale.getDefault()).indexOf(str2 + StringDecryptor._se_v1("").intern());
        if (iIndexOf == -1) {
            return null;
        }
        int iIndexOf2 = str.indexOf(StringDecryptor._se_v1("").intern(), iIndexOf);
        int length = iIndexOf + str2.length() + 1;
        return iIndexOf2 != -1 ? str.substring(length, iIndexOf2) : str.substring(length);
    }

    public static X509Certificate loadCertificateFromAssets(Context context) {
        String strIntern = StringDecryptor._se_v1("").intern();
        String strIntern2 = StringDecryptor._se_v1("").intern();
        InputStream inputStreamOpen = null;
        X509Certificate x509Certificate = null;
        try {
            try {
                inputStreamOpen = context.getResources().getAssets().open(StringDecryptor._se_v1("").intern());
                x509Certificate = (X509Certificate) CertificateFactory.getInstance(StringDecryptor._se_v1("").intern()).generateCertificate(inputStreamOpen);
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused) {
                        Logger.logger.warn(strIntern2, strIntern);
                    }
                }
            } catch (Resources.NotFoundException unused2) {
                Logger.logger.warn(strIntern2, StringDecryptor._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused3) {
                        Logger.logger.warn(strIntern2, strIntern);
                    }
                }
            } catch (IOException unused4) {
                Logger.logger.warn(strIntern2, StringDecryptor._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused5) {
                        Logger.logger.warn(strIntern2, strIntern);
                    }
                }
            } catch (CertificateException unused6) {
                Logger.logger.warn(strIntern2, StringDecryptor._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused7) {
                        Logger.logger.warn(strIntern2, strIntern);
                    }
                }
            }
            return x509Certificate;
        } catch (Throwable th) {
            if (inputStreamOpen != null) {
                try {
                    inputStreamOpen.close();
                } catch (IOException unused8) {
                    Logger.logger.warn(strIntern2, strIntern);
                }
            }
            throw th;
        }
    }

    public static X509Certificate decodeCertificate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return parseCertificate(Base64Util.decode(str));
    }

    public static X509Certificate parseCertificate(byte[] bArr) {
        if (bArr != null && bArr.length != 0) {
            try {
                Certificate certificateGenerateCertificate = CertificateFactory.getInstance(StringDecryptor._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(bArr));
                if (certificateGenerateCertificate instanceof X509Certificate) {
                    return (X509Certificate) certificateGenerateCertificate;
                }
            } catch (CertificateException e) {
                Logger.logger.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            }
        }
        return null;
    }

    public static boolean isCertificateAuthority(X509Certificate x509Certificate) {
        if (x509Certificate == null || x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        // Bit 5 of the key usage is keyCertSign; the extension may be absent.
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        return keyUsage != null && keyUsage[5];
    }

    public static boolean matchesIssuerName(X509Certificate x509Certificate, String str) {
        return matchesSubjectField(x509Certificate, StringDecryptor._se_v1("").intern(), str);
    }

    public static boolean matchesSubjectField(X509Certificate x509Certificate, String str, String str2) {
        if (x509Certificate == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return str2.equals(extractValue(x509Certificate.getSubjectDN().getName(), str));
    }

    public static boolean verifyChain(X509Certificate x509Certificate, List<X509Certificate> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        String strIntern = StringDecryptor._se_v1("").intern();
        if (x509Certificate == null) {
            Logger.logger.warn(strIntern, StringDecryptor._se_v1("").intern());
            return false;
        }
        try {
            x509Certificate.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            Logger.logger.warn(strIntern, StringDecryptor._se_v1("").intern() + e.getMessage());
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
                publicKey = x509Certificate2.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e2) {
                Logger.logger.warn(strIntern, StringDecryptor._se_v1("").intern() + e2.getMessage());
                return false;
            }
        }
        return areCaCertificates(list);
    }

    public static boolean verifySignature(X509Certificate x509Certificate, byte[] bArr, byte[] bArr2) {
        String strIntern = StringDecryptor._se_v1("").intern();
        if (x509Certificate == null || bArr == null || bArr2 == null || bArr2.length == 0) {
            Logger.logger.debug(strIntern, StringDecryptor._se_v1("").intern());
            return false;
        }
        try {
            Signature signature = Signature.getInstance(x509Certificate.getSigAlgName());
            signature.initVerify(x509Certificate.getPublicKey());
            signature.update(bArr);
            return signature.verify(bArr2);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.logger.error(strIntern, StringDecryptor._se_v1("").intern(), e);
            return false;
        }
    }

    public static boolean areCaCertificates(List<X509Certificate> list) {
        for (int i = 1; i < list.size(); i++) {
            if (!isCertificateAuthority(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String str) {
        return decodeCertificates(parseJsonStringList(str));
    }

    public static List<X509Certificate> decodeCertificates(List<String> list) {
        String strIntern = StringDecryptor._se_v1("").intern();
        if (list == null) {
            Logger.logger.debug(strIntern, StringDecryptor._se_v1("").intern());
            return new ArrayList<>();
        }
        ArrayList<X509Certificate> arrayList = new ArrayList<>(list.size());
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            X509Certificate x509CertificateDecodeCertificate = decodeCertificate(it.next());
            if (x509CertificateDecodeCertificate == null) {
                Logger.logger.warn(strIntern, StringDecryptor._se_v1("").intern());
            } else {
                arrayList.add(x509CertificateDecodeCertificate);
            }
        }
        return arrayList;
    }

    public static boolean matchesSubjectName(X509Certificate x509Certificate, String str) {
        return matchesSubjectField(x509Certificate, StringDecryptor._se_v1("").intern(), str);
    }

    public static List<String> parseJsonStringList(String str) {
        try {
            JSONArray jSONArray = new JSONArray(str);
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
            return Collections.emptyList();
        }
    }
}
