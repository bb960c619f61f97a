/*
 * Reports the type of the active network, and launches the system installer for a downloaded
 * package once its MD5 matches the digest from FileDigest.
 */
package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import com.tencent.bugly.proguard.FileDigest;

import java.io.File;

/* Network state and installing a downloaded update. */
public final class BetaUtils {
    private BetaUtils() {
    }

    /* 0 no network, 1 Wi-Fi, 2 another network. */
    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, ethernet and any other connected type all count as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /* Hands the file to the system installer once it matches its MD5 digest. */
    public static boolean installApk(Context context, File file, String md5) {
        try {
            // A null expected digest, or a file that can't be digested, makes the check fail, so
            // nothing is installed. Case is ignored because FileDigest writes upper-case hex.
            if (md5 == null || !md5.equalsIgnoreCase(FileDigest.hexDigest(file, StringDecryptor.decrypt("").intern()))) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), StringDecryptor.decrypt("").intern());
            // This flag is needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure to start the installer reports false instead of throwing.
            return false;
        }
    }
}
