// Stand-in for the statistics client's configuration: holds its Context.
package com.meizu.cloud.pushsdk.client.remote;

import android.content.Context;

/**
 * Made only through Builder; an unset context stays null.
 */
public class ClientConfig {
    public final Context context;

    private ClientConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ClientConfig build() {
            return new ClientConfig(context);
        }
    }
}
