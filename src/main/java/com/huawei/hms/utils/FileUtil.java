package com.huawei.hms.utils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;

public class FileUtil {
    /**
     * @return whether the SHA-256 digest of the file is the given hex string (in either case); false on error
     */
    public static boolean verifyHash(String hexHash, File file) {
        String digest = file == null ? null : com.huawei.updatesdk.codec.FileUtil.computeFileDigest(file.getPath(), StringDecryptor._se_v1("").intern());
        return digest != null && digest.equalsIgnoreCase(hexHash);
    }
}
