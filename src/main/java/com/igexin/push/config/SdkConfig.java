/*
 * Builds two log tags once, at class load, from decrypted text; the second tag is the first plus a
 * suffix.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecryptor;

/** Log tags of the push core. */
public final class SdkConfig {
    public static final String TAG = StringDecryptor._se_v1("").intern();
    public static final String TAG_PREFIX = TAG + StringDecryptor._se_v1("").intern();

    private SdkConfig() {
    }
}
