/*
 * Builds and sends the signed HTTP requests of a push client. The constructor resolves a fixed set
 * of endpoint URLs from one shared prefix, and picks a second prefix when MzSystemUtils reports an
 * overseas device. Each request method puts its arguments into an insertion-ordered map, signs
 * that map with ParamsSigner, and adds the signature to a copy. It then logs the copy through
 * DebugLogger and hands it to RequestFactory as a POST, GET or upload, returning the executed
 * HttpRequest. The URL fields are written only in the constructor, so an instance's endpoints stay
 * fixed once it is built.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.request.HttpRequest;
import com.meizu.cloud.pushsdk.net.RequestFactory;
import com.meizu.cloud.pushsdk.platform.ParamsSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {

	/**
	 * Field initializers run before the constructor body, so this value is already in place when
	 * the first set of URLs is concatenated; the constructor may overwrite it later.
	 */
	private String prefix = StringDecryptor._se_v1("").intern();
	private String registerUrl;
	private String unregisterUrl;
	private String spareUrl;
	private String subscribeUrl;
	private String statsUrl;
	private String notificationUrl;
	private String pushStatusUrl;
	private String tagsUrl;
	private String aliasUrl;
	private String tokenUrl;
	private String logUrl;
	private String feedbackUrl;
	private String secondSpareUrl;
	private String thirdSpareUrl;

	/**
	 * The suffixes are kept in locals, not only folded into the fields, because the overseas
	 * branch must pair them with a different prefix.
	 */
	public RequestBuilder(Context context) {
		String register = StringDecryptor._se_v1("").intern();
		String unregister = StringDecryptor._se_v1("").intern();
		String spare = StringDecryptor._se_v1("").intern();
		String subscribe = StringDecryptor._se_v1("").intern();
		String stats = StringDecryptor._se_v1("").intern();
		String notification = StringDecryptor._se_v1("").intern();
		String pushStatus = StringDecryptor._se_v1("").intern();
		String tags = StringDecryptor._se_v1("").intern();
		String alias = StringDecryptor._se_v1("").intern();
		String token = StringDecryptor._se_v1("").intern();
		String log = StringDecryptor._se_v1("").intern();
		String feedback = StringDecryptor._se_v1("").intern();
		String secondSpare = StringDecryptor._se_v1("").intern();
		String thirdSpare = StringDecryptor._se_v1("").intern();

		// Each URL is the current prefix plus its own suffix; the result is a new string, so later
		// changes to prefix do not reach these fields.
		registerUrl = prefix + register;
		unregisterUrl = prefix + unregister;
		spareUrl = prefix + spare;
		subscribeUrl = prefix + subscribe;
		statsUrl = prefix + stats;
		notificationUrl = prefix + notification;
		pushStatusUrl = prefix + pushStatus;
		tagsUrl = prefix + tags;
		aliasUrl = prefix + alias;
		tokenUrl = prefix + token;
		logUrl = prefix + log;
		feedbackUrl = prefix + feedback;
		secondSpareUrl = prefix + secondSpare;
		thirdSpareUrl = prefix + thirdSpare;

		// Running this in the constructor means every request method below calls RequestFactory
		// only after init has run.
		RequestFactory.init();
		boolean isOverSea = MzSystemUtils.isOverseas();
		// Overseas devices rebuild every URL on a different prefix
		if (isOverSea) {
			// Reassigning prefix alone would leave every URL on the old prefix, since the
			// concatenations above are already finished strings; hence each field is rebuilt
			// below.
			prefix = StringDecryptor._se_v1("").intern();

			registerUrl = prefix + register;
			unregisterUrl = prefix + unregister;
			spareUrl = prefix + spare;
			subscribeUrl = prefix + subscribe;
			statsUrl = prefix + stats;
			notificationUrl = prefix + notification;
			pushStatusUrl = prefix + pushStatus;
			tagsUrl = prefix + tags;
			aliasUrl = prefix + alias;
			tokenUrl = prefix + token;
			logUrl = prefix + log;
			feedbackUrl = prefix + feedback;
			secondSpareUrl = prefix + secondSpare;
			thirdSpareUrl = prefix + thirdSpare;

		}
	}

	/**
	 * Sends appId and deviceId with a signature keyed by appKey; appKey itself is not among the
	 * sent parameters.
	 */
	public HttpRequest requestRegister(String appId, String appKey, String deviceId) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), deviceId);

		// The copy is taken before signing, so the signature is computed over exactly the input
		// entries and then added only to the outgoing map.
		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		// LinkedHashMap's toString prints entries in insertion order, e.g. {k1=v1, k2=v2, k3=sig},
		// so the logged text includes the signature.
		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(registerUrl).params(params).build().execute();
	}

	/**
	 * deviceStatus is sent as its decimal text, e.g. 3 becomes "3", and the boolean is sent as one
	 * of two fixed strings.
	 */
	public HttpRequest requestStats(String appId, String appKey, String callBackStr, int deviceStatus,
									boolean singleton) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);
		map.put(StringDecryptor._se_v1("").intern(), String.valueOf(deviceStatus));

		String singletonStr;
		if (singleton) {
			singletonStr = StringDecryptor._se_v1("").intern();
		} else {
			singletonStr = StringDecryptor._se_v1("").intern();
		}
		map.put(StringDecryptor._se_v1("").intern(), singletonStr);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		// Unlike the register log, this log line begins with the endpoint URL.
		String logString = statsUrl + StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(statsUrl).params(params).build().execute();
	}

	/**
	 * The signature here uses a fixed key rather than appKey, and appKey itself is one of the
	 * signed, sent parameters.
	 */
	public HttpRequest<String> uploadFile(String appId, String appKey, String file_key, File file) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), appKey);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, StringDecryptor._se_v1("").intern());
		params.put(StringDecryptor._se_v1("").intern(), sign);

		// TextUtils.isEmpty is true for both null and "", so in either case file_key is left out;
		// when present it is added after signing and so lies outside the signature.
		if (!TextUtils.isEmpty(file_key)) {
			params.put(StringDecryptor._se_v1("").intern(), file_key);
		}

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		// The target is a fixed string, not one of the prefixed fields, so the overseas switch in
		// the constructor does not change where files go; the file is attached under a fixed part
		// name.
		return RequestFactory.upload(StringDecryptor._se_v1("").intern()).params(params).file(StringDecryptor._se_v1("").intern(),
				file)
				.build()
				.execute();
	}

	/**
	 * pushStatus is passed through unchanged as a string; LinkedHashMap accepts a null value, so a
	 * null argument is stored rather than rejected here.
	 */
	public HttpRequest requestPushStatus(String appId, String appKey,
										 String callBackStr, String pushStatus) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);
		map.put(StringDecryptor._se_v1("").intern(), pushStatus);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(pushStatusUrl).params(params).build().execute();
	}

	/**
	 * Same boolean-to-fixed-string mapping as requestStats, sent by POST to the notification
	 * endpoint.
	 */
	public HttpRequest requestNotification(String appId, String appKey,
										   String callBackStr, boolean switchStatus) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);
		String switchValueStr;
		if (switchStatus) {
			switchValueStr = StringDecryptor._se_v1("").intern();
		} else {
			switchValueStr = StringDecryptor._se_v1("").intern();
		}
		map.put(StringDecryptor._se_v1("").intern(), switchValueStr);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		// As in requestStats, the endpoint URL leads the logged text.
		String logString = notificationUrl + StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(notificationUrl).params(params).build().execute();
	}

	/**
	 * Same two-entry shape as requestSubscribe, but sent through RequestFactory.get to the
	 * unregister endpoint.
	 */
	public HttpRequest requestUnregister(String appId, String appKey, String callBackStr) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.get(unregisterUrl).params(params).build().execute();
	}

	/**
	 * tags travels as a single string value, so any splitting into several tags must already be
	 * encoded in it by the caller.
	 */
	public HttpRequest requestTags(String appId, String appKey, String callBackStr, String tags) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);
		map.put(StringDecryptor._se_v1("").intern(), tags);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(tagsUrl).params(params).build().execute();
	}

	/**
	 * Uses RequestFactory.get rather than post, like requestUnregister and requestToken.
	 */
	public HttpRequest requestSubscribe(String appId, String appKey, String callBackStr) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.get(subscribeUrl).params(params).build().execute();
	}

	/**
	 * appKey is both a sent parameter and the signing key, and four entries are signed: appId,
	 * appKey, jsonEvent and logs.
	 */
	public HttpRequest requestLog(String appId, String appKey, String jsonEvent, String logs) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), appKey);
		map.put(StringDecryptor._se_v1("").intern(), jsonEvent);
		map.put(StringDecryptor._se_v1("").intern(), logs);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		// The logged params include appKey in plain form, since it is one of the map entries.
		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(logUrl).params(params).build().execute();
	}

	/**
	 * Same parameters as requestSubscribe, but sent as a POST to the alias endpoint.
	 */
	public HttpRequest requestAlias(String appId, String appKey, String callBackStr) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(aliasUrl).params(params).build().execute();
	}

	/**
	 * data is signed along with appId and callBackStr, so any change to it after signing would not
	 * match the signature.
	 */
	public HttpRequest requestFeedback(String appId, String appKey, String callBackStr, String data) {
		HashMap<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);
		map.put(StringDecryptor._se_v1("").intern(), data);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		return RequestFactory.post(feedbackUrl).params(params).build().execute();
	}

	/**
	 * The map is typed as Map here, but the LinkedHashMap copy constructor accepts any Map, so the
	 * copy, signing and ordering behave as in the other methods.
	 */
	public HttpRequest requestToken(String appId, String appKey, String callBackStr) {
		Map<String, String> map = new LinkedHashMap<>();
		map.put(StringDecryptor._se_v1("").intern(), appId);
		map.put(StringDecryptor._se_v1("").intern(), callBackStr);

		HashMap<String, String> params = new LinkedHashMap<>(map);
		String sign = ParamsSigner.sign(map, appKey);
		params.put(StringDecryptor._se_v1("").intern(), sign);

		String logString = StringDecryptor._se_v1("").intern() + params;
		String tag = StringDecryptor._se_v1("").intern();
		DebugLogger.i(tag, logString);
		// Sent as a GET to the token endpoint, one of three methods that use get.
		return RequestFactory.get(tokenUrl).params(params).build().execute();
	}
}
