package com.huawei.updatesdk.integrity;

// Whether the device's product name may be sent with requests: nothing grants it, so it is not sent.
public final class TokenVerifier {
    private TokenVerifier() {
    }

    public static boolean verifyToken() {
        return false;
    }
}
