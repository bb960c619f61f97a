/*
 * Lazily builds one process-wide RemoteClient that wraps an SDK-type BaseClient, guarded by
 * double-checked locking on the class. The three-argument getClient also registers, once, a
 * broadcast receiver that calls onNetworkAvailable whenever a broadcast arrives while the device
 * is connected. The two-argument getClient skips that registration and, when asked, attaches a
 * context-based ClientConfig. Whichever overload runs first fixes the settings and options inside
 * the shared client, and later calls return that same instance.
 */
package com.meizu.cloud.pushsdk.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.client.base.BaseClient;
import com.meizu.cloud.pushsdk.client.base.Options;
import com.meizu.cloud.pushsdk.client.base.ServiceType;
import com.meizu.cloud.pushsdk.client.base.impl.DefaultClient;
import com.meizu.cloud.pushsdk.client.remote.ClientConfig;
import com.meizu.cloud.pushsdk.client.remote.RemoteClient;
import com.meizu.cloud.pushsdk.client.remote.impl.DefaultRemoteClient;
import com.meizu.cloud.pushsdk.client.util.LogHelper;
import com.meizu.cloud.pushsdk.client.util.NetworkChecker;
import com.meizu.cloud.pushsdk.client.util.Strategy;
import com.meizu.cloud.pushsdk.net.http.Settings;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class PushClientFactory {
	/**
	 * Created by the first getClient call; later calls with different settings or options still
	 * get this instance.
	 */
	private static RemoteClient client;
	/**
	 * Set once by registerNetworkReceiver and never cleared, so any later registration attempt
	 * returns early.
	 */
	private static BroadcastReceiver networkReceiver = null;

	public static RemoteClient getClient(Context context, Settings settings, Options options) {
		// The unlocked check skips locking once the client exists, and the inner check stops two
		// threads that both passed it from building two clients.
		if (client == null) {
			synchronized (PushClientFactory.class) {
				if (client == null) {
					BaseClient baseClient = buildSdkClient(context, settings, options);
					client = buildClient(baseClient, null, context);
					// The receiver is registered only when this overload creates the client; if
					// the two-argument overload built it first, none is registered here.
					registerNetworkReceiver(context, client);
				}
			}
		}
		return client;
	}

	public static RemoteClient getClient(Context context, boolean isInitSdkClient) {
		if (client == null) {
			synchronized (PushClientFactory.class) {
				if (client == null) {
					BaseClient baseClient = buildSdkClient(context, null, null);
					client = buildClient(baseClient, null, context);
				}
			}
		}
		DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + isInitSdkClient);
		// Runs on every call with true, even when the client already existed, so each such call
		// passes it a freshly built config.
		if (isInitSdkClient) {
			client.setConfig(buildConfig(context));
		}
		return client;
	}

	private static RemoteClient buildClient(BaseClient baseClient, ClientConfig config, Context context) {
		// Both creation paths start with a null config, the client disabled, the default strategy
		// and a count of 4, tied to this app's package code path.
		RemoteClient.RemoteClientBuilder builder = new RemoteClient.RemoteClientBuilder(baseClient, StringDecryptor.decrypt("").intern(),
		    	context.getPackageCodePath(), context, DefaultRemoteClient.class).setStrategy(Strategy.DEFAULT).setEnabled(Boolean.FALSE).setConfig(config)
		        .setCount(4);
		return new DefaultRemoteClient(builder);
	}

	private static ClientConfig buildConfig(Context context) {
		return new ClientConfig.Builder().setContext(context).build();
	}

	private static String resolveRegion() {
		// The region string is chosen only by MzSystemUtils.isOverseas and is passed as the first
		// argument to the SDK client's config builder.
		String region = MzSystemUtils.isOverseas() ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern();
		DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + region);
		return region;
	}

	private static void registerNetworkReceiver(Context context, final RemoteClient remoteClient) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while disconnected are ignored, so the client is notified
                // only when a connection is present.
                if (NetworkChecker.isConnected(context)) {
                    LogHelper.log(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), new Object[]{StringDecryptor.decrypt("").intern()});
                    remoteClient.onNetworkAvailable();
                }
            }
        };

        IntentFilter filter = new IntentFilter(StringDecryptor.decrypt("").intern());
        // From API 33 the registration passes RECEIVER_NOT_EXPORTED, and older versions use the
        // two-argument form without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(networkReceiver, filter);
        }
    }

	private static BaseClient buildSdkClient(Context context, Settings settings, Options options) {
		ServiceType serviceTypeSdk = ServiceType.SDK;
		BaseClient.ClientConfigBuilder builderSdk = new BaseClient.ClientConfigBuilder(resolveRegion(), context, DefaultClient.class);
		// Options and settings are null when reached from the two-argument getClient; the SDK
		// client uses mode 1, the SDK service type and its code, and a count of 2.
		builderSdk.setOptions(options).setSettings(settings).setMode(1).setServiceType(serviceTypeSdk).setServiceCode(serviceTypeSdk.getCode()).setCount(2);
		return new DefaultClient(builderSdk);
	}

}
