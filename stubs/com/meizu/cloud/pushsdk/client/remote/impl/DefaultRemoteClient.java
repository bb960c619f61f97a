// Stand-in for the push SDK's statistics client (see RemoteClient).
package com.meizu.cloud.pushsdk.client.remote.impl;

import com.meizu.cloud.pushsdk.client.remote.RemoteClient;

public class DefaultRemoteClient extends RemoteClient {

    public DefaultRemoteClient(RemoteClientBuilder builder) {
        super(builder);
    }
}
