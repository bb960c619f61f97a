/*
 * Reads a whole file from the app's assets into a string. It copies the stream into memory in 8 KB
 * chunks, decodes it with one fixed charset name, and returns "" on an empty name or a read
 * failure.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String tag = "";

    /**
     * Returns "" for a null or empty name without touching the context.
     */
    public static String readAsset(String assetFileName, Context context) {
        if (TextUtils.isEmpty(assetFileName)) {
            return "";
        }

        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            in = context.getAssets().open(assetFileName);
            int read;
            byte[] buffer = new byte[8192];
            // read returns -1 only at end of stream, and a short read writes only the bytes it
            // got.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
            byte[] data = out.toByteArray();

            return new String(data, H33dc6ddd._se_v1("").intern());
        } catch (IOException e) {
            Logger.w(tag, H33dc6ddd._se_v1("")
                .intern(), assetFileName);
        } finally {
            // The finally block runs after the return above too, so both streams are closed on
            // success and on failure.
            IoUtils.closeSecure(out);
            IoUtils.closeSecure(in);
        }
        // Reached only after an IOException has been logged.
        return "";
    }
}
