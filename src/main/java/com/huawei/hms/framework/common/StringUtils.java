package com.huawei.hms.framework.common;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Masks the digits of a message, which may hold addresses or identifiers.
     */
    public static String anonymizeMessage(String message) {
        return message == null ? "" : message.replaceAll(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
    }
}
