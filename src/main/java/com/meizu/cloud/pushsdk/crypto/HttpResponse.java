/*
 * Immutable pair of the HTTP status code and the reply text built by HttpRequester; the body may
 * be null.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	private final int statusCode;
	private final String body;
	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(StringDecryptor._se_v1("").intern(), statusCode);
			obj.put(StringDecryptor._se_v1("").intern(), body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return StringDecryptor._se_v1("").intern() + obj.toString();
	}
}
