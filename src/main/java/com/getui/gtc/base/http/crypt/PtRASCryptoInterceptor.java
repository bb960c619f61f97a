package com.getui.gtc.base.http.crypt;

import com.getui.gtc.id.Constants;

/**
 * Envelope for the config and id server, under the primary public key.
 */
public final class PtRASCryptoInterceptor extends CryptoInterceptor {
    public PtRASCryptoInterceptor(String appKey, String appId) {
        super(appKey, appId);
    }

    @Override
    protected String publicKey() {
        return Constants.primary;
    }
}
