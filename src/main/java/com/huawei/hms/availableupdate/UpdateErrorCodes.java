/*
 * Turns numeric update error codes into message strings. Eleven known codes each map to their own
 * fixed message.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Maps update error codes to their messages.
 */
public final class UpdateErrorCodes {

    public static String messageFor(int errorCode) {
        switch (errorCode) {
            case 1000:
                return StringDecryptor._se_v1("").intern();
            case 2000:
                return StringDecryptor._se_v1("").intern();
            case 2100:
                return StringDecryptor._se_v1("").intern();
            case 2101:
                return StringDecryptor._se_v1("").intern();
            case 1201:
                return StringDecryptor._se_v1("").intern();
            case 1202:
                return StringDecryptor._se_v1("").intern();
            case 1203:
                return StringDecryptor._se_v1("").intern();
            case 2201:
                return StringDecryptor._se_v1("").intern();
            case 2202:
                return StringDecryptor._se_v1("").intern();
            case 2203:
                return StringDecryptor._se_v1("").intern();
            case 2204:
                return StringDecryptor._se_v1("").intern();
            default:
                // Unknown codes fall back to a fixed prefix followed by the number; for example,
                // 1234 yields the prefix plus "1234".
                return StringDecryptor._se_v1("").intern() + errorCode;
        }
    }
}
