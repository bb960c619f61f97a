package com.vivo.push.security;

import java.security.PublicKey;

/** Signs with the device's key and checks signatures. */
public interface SignatureProvider {
    String sign(String content);

    PublicKey getPublicKey();

    boolean verify(byte[] content, PublicKey publicKey, byte[] signature);
}
