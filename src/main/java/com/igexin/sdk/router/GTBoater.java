package com.igexin.sdk.router;

/** The SDK's router, made once the client is online. */
public final class GTBoater {
    private static final GTBoater INSTANCE = new GTBoater();

    private GTBoater() {
    }

    public static GTBoater getInstance() {
        return INSTANCE;
    }
}
