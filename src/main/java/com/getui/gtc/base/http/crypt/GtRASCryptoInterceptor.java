package com.getui.gtc.base.http.crypt;

import com.getui.gtc.id.Constants;

/**
 * Envelope for the event server, under the secondary public key.
 */
public final class GtRASCryptoInterceptor extends CryptoInterceptor {
    public GtRASCryptoInterceptor(String appKey, String appId) {
        super(appKey, appId);
    }

    @Override
    protected String publicKey() {
        return Constants.secondary;
    }
}
