// Stand-in for the statistics SDK's base client (see BaseClient).
package com.meizu.cloud.pushsdk.client.base.impl;

import com.meizu.cloud.pushsdk.client.base.BaseClient;

public class DefaultClient extends BaseClient {

    public DefaultClient(ClientConfigBuilder builder) {
        super(builder);
    }
}
