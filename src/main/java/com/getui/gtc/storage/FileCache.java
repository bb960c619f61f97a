/*
 * Reads an encrypted cache file from a directory under the shared storage path, named after the
 * app's package, decrypts it with CipherUtil and returns the text, or null. readCache calls
 * getCachePath twice, once to test existence and once to open the file, and getCachePath creates
 * the directory when it is absent, so each call may create it even if no file exists.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypto.CipherUtil;
import com.getui.gtc.util.log.InternalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileCache {

    public static String readCache(Context context) {
        // The context must not be null: getCachePath then returns null, and new File with a null
        // path throws outside the try.
        File f = new File(getCachePath(context));
        if (f.exists()) {
            ByteArrayOutputStream bos = null;
            FileInputStream fr = null;
            try {
                byte[] tmp = new byte[1024];
                fr = new FileInputStream(getCachePath(context));
                bos = new ByteArrayOutputStream();
                int n;
                // The file is read in chunks of up to 1024 bytes until end of stream; a 2500-byte
                // file takes reads of 1024, 1024 and 452.
                while (( n = fr.read(tmp)) != -1) {
                    bos.write(tmp, 0, n);
                }
                byte[] data = bos.toByteArray();
                data = CipherUtil.decrypt(data);
                // The charset name comes from a constant; an unsupported name throws and is caught
                // like any other failure.
                return new String(data, StringDecryptor.decrypt("").intern());
            } catch (Exception e) {
                // Read, decryption and decoding failures are logged at warn level and the method
                // returns null.
                InternalLog.warn(e);
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Exception e) {
                        InternalLog.warn(e);
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        InternalLog.warn(e);
                    }
                }
            }
        }
        return null;
    }


    private static String getCachePath(Context context) {
        String path = null;
        if (context != null) {
            File cacheDir = new File(GtcProvider.getSdcardPath() + StringDecryptor.decrypt("").intern());
            if (!cacheDir.exists()) {
                // The result of mkdirs is ignored, so the path is returned even if the directory
                // could not be made.
                cacheDir.mkdirs();
            }
            // The file name is the package name followed by a constant suffix, inside the cache
            // directory.
            path = cacheDir.getAbsolutePath() + File.separator + context.getPackageName() + StringDecryptor.decrypt("").intern();
        }
        return path;
    }

}
