/*
 * Two string constants, each Base64-decoded from a fixed string when the class loads and built
 * with the platform default charset.
 */
package com.getui.gtc.id;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

public final class Constants {
    public final static String primary = new String(Base64.decode(StringDecryptor.decrypt("").intern(), Base64.DEFAULT));
    public final static String secondary = new String(Base64.decode(StringDecryptor.decrypt("").intern(), Base64.DEFAULT));
}
