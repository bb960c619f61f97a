package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/** What the reports say about an app, and the push service's signing key. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** The app's version name, which the reports carry. */
    public static String getPackageExtra(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The key of the push service's signing certificate, which checks the messages it signs. */
    @SuppressWarnings("deprecation")
    public static PublicKey getSignatureKey(Context context) {
        String pushPackage = AppUtils.getPushPackageName(context);
        if (pushPackage == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pushPackage, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return CertificateFactory.getInstance(StringDecryptor.decrypt("").intern())
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray())).getPublicKey();
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + pushPackage, e);
            return null;
        }
    }
}
