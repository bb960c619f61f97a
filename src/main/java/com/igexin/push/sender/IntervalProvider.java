/*
 * Computes the wait before the next retry and keeps the growing backoff in the shared
 * PushConfig.retryDelay. Each call first refreshes PushConfig.networkConnected. The delay is
 * lengthened only when every listed condition holds. Otherwise the method returns the 1200000
 * ceiling and leaves the stored delay unchanged.
 */
package com.igexin.push.sender;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.PushConfig;

public final class IntervalProvider implements BackoffProvider {
	public static final String EMPTY_TAG = "";

	@Override
	public final long nextInterval() {
		long retryDelay;
		boolean isInQuiet = EnvironmentChecker.isInQuietHours(System
				.currentTimeMillis());
		boolean isExpired = EnvironmentChecker.isExpired();
		PushConfig.networkConnected = EnvironmentChecker.isNetworkConnected();
		LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern())
				.append(PushConfig.screenOn)
				.append(StringDecryptor.decrypt("").intern())
				.append(PushConfig.appForeground)
				.append(StringDecryptor.decrypt("").intern())
				.append(isInQuiet)
				.append(StringDecryptor.decrypt("").intern())
				.append(isExpired)
				.append(StringDecryptor.decrypt("").intern())
				.append(PushConfig.networkConnected).toString());
		// The conditions are network up, screen on, app in foreground, outside quiet hours and the
		// expired check passing. Stepping then gives 0 to 1, 1 to 151, 300 to 450, 10000 to 10500,
		// 30000 to 31500 and 31500 to 151500.
		if (PushConfig.networkConnected && PushConfig.screenOn
				&& PushConfig.appForeground && !isInQuiet && isExpired) {
			retryDelay = PushConfig.retryDelay;
			// Grow the delay in steps that get larger as it rises, up to the cap.
			PushConfig.retryDelay = retryDelay <= 0L ? 1L
					: retryDelay + (retryDelay <= 300L ? 150L
							: retryDelay <= 10000L ? 500L
									: retryDelay <= 30000L ? 1500L : 120000L);
			// The clamp after the step keeps the stored delay at or below 1200000.
			if (PushConfig.retryDelay > 1200000L)
				PushConfig.retryDelay = 1200000L;
			retryDelay = PushConfig.retryDelay;
			LogHelper.log(StringDecryptor.decrypt("").intern()
					.concat(String.valueOf(retryDelay)));
		} else {
			retryDelay = 1200000L;
			Object[] args = new Object[0];
			LogHelper.log(StringDecryptor.decrypt("").intern(), args);
		}
		return retryDelay;
	}
}
