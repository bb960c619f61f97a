package com.getui.gtc.base.util.io;

import android.util.Base64;

public final class IOUtils {

    /** Base64 of {@code data} with {@link Base64} flags. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
