// Stand-in for the push SDK's statistics client (it only talks to the push server, which can't be had):
// it keeps the settings it is given and counts the network-available calls.
package com.meizu.cloud.pushsdk.client.remote;

import android.content.Context;

import com.meizu.cloud.pushsdk.client.base.BaseClient;
import com.meizu.cloud.pushsdk.client.util.Strategy;

/**
 * The constructor copies the builder's config, and setConfig later replaces it without touching
 * the builder. onNetworkAvailable only counts calls, read back through getNetworkAvailableCount,
 * and both synchronize on the client.
 */
public abstract class RemoteClient {
    protected final RemoteClientBuilder builder;
    private ClientConfig config;
    private int networkAvailableCount;

    protected RemoteClient(RemoteClientBuilder builder) {
        this.builder = builder;
        this.config = builder.config;
    }

    public ClientConfig getConfig() {
        return config;
    }

    public void setConfig(ClientConfig config) {
        this.config = config;
    }

    public synchronized void onNetworkAvailable() {
        networkAvailableCount++;
    }

    public synchronized int getNetworkAvailableCount() {
        return networkAvailableCount;
    }

    public static class RemoteClientBuilder {
        public final BaseClient baseClient;
        public final String name;
        public final String codePath;
        public final Context context;
        public final Class<?> clientClass;
        public Strategy strategy;
        public Boolean enabled;
        public ClientConfig config;
        public int count;

        public RemoteClientBuilder(BaseClient baseClient, String name, String codePath, Context context, Class<?> clientClass) {
            this.baseClient = baseClient;
            this.name = name;
            this.codePath = codePath;
            this.context = context;
            this.clientClass = clientClass;
        }

        public RemoteClientBuilder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public RemoteClientBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public RemoteClientBuilder setConfig(ClientConfig config) {
            this.config = config;
            return this;
        }

        public RemoteClientBuilder setCount(int count) {
            this.count = count;
            return this;
        }
    }
}
