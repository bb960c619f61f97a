// Stand-in for the statistics SDK's base client (see RemoteClient): holds the values it is built with.
package com.meizu.cloud.pushsdk.client.base;

import android.content.Context;

import com.meizu.cloud.pushsdk.net.http.Settings;

/**
 * Subclasses keep the builder as given. Its setters only store a value and return the builder for
 * chaining, and fields left unset stay null or zero.
 */
public abstract class BaseClient {
    protected final ClientConfigBuilder builder;

    protected BaseClient(ClientConfigBuilder builder) {
        this.builder = builder;
    }

    public static class ClientConfigBuilder {
        public final String region;
        public final Context context;
        public final Class<?> clientClass;
        public Options options;
        public Settings settings;
        public int mode;
        public ServiceType serviceType;
        public int serviceCode;
        public int count;

        public ClientConfigBuilder(String region, Context context, Class<?> clientClass) {
            this.region = region;
            this.context = context;
            this.clientClass = clientClass;
        }

        public ClientConfigBuilder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public ClientConfigBuilder setSettings(Settings settings) {
            this.settings = settings;
            return this;
        }

        public ClientConfigBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ClientConfigBuilder setServiceType(ServiceType serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public ClientConfigBuilder setServiceCode(int serviceCode) {
            this.serviceCode = serviceCode;
            return this;
        }

        public ClientConfigBuilder setCount(int count) {
            this.count = count;
            return this;
        }
    }
}
