package com.meizu.cloud.pushsdk.logging;

import android.util.Base64;

/** Encodes a log line: its bytes XORed with the key, then Base64. */
class LogEncoder {
    private final byte[] key;

    public LogEncoder(String key) {
        this.key = key.getBytes();
    }

    public String encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
