/*
 * Builds an ActionUrl from a push action's JSON and, when run, opens the action's URL in an
 * activity. parseAction requires the url, action id and follow-up action id keys and sets two
 * optional flags. executeAction first moves a marked query parameter out of baseUrl into suffix,
 * then sends a NEW_TASK intent whose package is suffix and whose data is action.buildUrl(). It
 * reports a non-empty follow-up action id to PushDispatcher, and prepareExecuteAction adds no
 * checks of its own.
 */
package com.igexin.push.core.action2;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.core.action3.ActionUrl;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartActivityAction implements PushMessageInterface {

	private static final String logTag = com.igexin.push.core.PushConfig.logTag;

	/**
	 * 从baseUrl中提取参数置为suffix, 并更新baseUrl
	 */
	private static void splitUrlParam(ActionUrl action, String key){
		String baseUrl = action.baseUrl;
		if (baseUrl == null) {
			return;
		}
		int keyIndex = baseUrl.indexOf(key);
		if (keyIndex == -1) {
			return;
		}
		String param = null;
		String newUrl = "";
		String paramDelimiter = StringDecryptor._se_v1("").intern();
		String tailDelimiter = StringDecryptor._se_v1("").intern();
		// Without a tail delimiter the parameter is taken to run to the end of the url, so the url
		// is cut just before the key, dropping the separator at keyIndex - 1; this needs keyIndex
		// of at least 1.
		if (baseUrl.indexOf(tailDelimiter) == -1) {
			newUrl = baseUrl.substring(0, keyIndex - 1);
			param = baseUrl.substring(keyIndex);
			// Only the text after the first param delimiter is kept as the value; a parameter with
			// no delimiter leaves suffix null.
			if (param.contains(paramDelimiter)) {
				param = param.substring(param.indexOf(paramDelimiter) + 1);
			} else {
				param = null;
			}
		} else {
			int pos = keyIndex - 1;
			char c = baseUrl.charAt(pos);
			// After '?', the '?' stays and everything from the key through the first tail
			// delimiter is removed; that delimiter is searched from the start of the url, not from
			// the key.
			if (c == '?') {
				newUrl = baseUrl.substring(0, keyIndex) + baseUrl.substring(baseUrl.indexOf(tailDelimiter) + 1);
				param = baseUrl.substring(keyIndex, baseUrl.indexOf(tailDelimiter));
				if (param.contains(paramDelimiter)) {
					param = param.substring(param.indexOf(paramDelimiter) + 1);
				} else {
					param = null;
				}
			} else if (c == '&') {
				String head = baseUrl.substring(0, pos);
				String subbed = baseUrl.substring(keyIndex);
				int tailPos = subbed.indexOf(tailDelimiter);
				String tail = "";
				if (tailPos != -1) {
					tail = subbed.substring(tailPos);
					subbed = subbed.substring(0, tailPos);
				}
				param = subbed.substring(subbed.indexOf(paramDelimiter) + 1);
				newUrl = head + tail;
			}
		}
		// Any other character before the key leaves newUrl empty and param null, and both still
		// overwrite the action.
		action.baseUrl = newUrl;
		action.suffix = param;
	}

	@Override
	public final boolean executeAction(PushTaskBean bean, BaseActionBean actionBean) {

		// A bean that is not an ActionUrl makes this cast throw ClassCastException.
		ActionUrl action = (ActionUrl) actionBean;

		// Move the marked parameter out of the url into suffix, which becomes the target package
		{
			String baseUrl = action.baseUrl;
			if (baseUrl != null) {
				int keyIndex = baseUrl.indexOf(StringDecryptor._se_v1("").intern());
				if (keyIndex != -1) {
					String param = null;
					String newUrl = "";
					String paramDelimiter = StringDecryptor._se_v1("").intern();
					String tailDelimiter = StringDecryptor._se_v1("").intern();
					if (baseUrl.indexOf(tailDelimiter) == -1) {
						newUrl = baseUrl.substring(0, keyIndex - 1);
						param = baseUrl.substring(keyIndex);
						if (param.contains(paramDelimiter)) {
							param = param.substring(param.indexOf(paramDelimiter) + 1);
						} else {
							param = null;
						}
					} else {
						int pos = keyIndex - 1;
						char c = baseUrl.charAt(pos);
						if (c == '?') {
							newUrl = baseUrl.substring(0, keyIndex) + baseUrl.substring(baseUrl.indexOf(tailDelimiter) + 1);
							param = baseUrl.substring(keyIndex, baseUrl.indexOf(tailDelimiter));
							if (param.contains(paramDelimiter)) {
								param = param.substring(param.indexOf(paramDelimiter) + 1);
							} else {
								param = null;
							}
						} else if (c == '&') {
							String head = baseUrl.substring(0, pos);
							String subbed = baseUrl.substring(keyIndex);
							int tailPos = subbed.indexOf(tailDelimiter);
							String tail = "";
							if (tailPos != -1) {
								tail = subbed.substring(tailPos);
								subbed = subbed.substring(0, tailPos);
								param = subbed.substring(subbed.indexOf(paramDelimiter) + 1);
							} else {
								param = subbed.substring(subbed.indexOf(paramDelimiter) + 1);
							}
							newUrl = head + tail;
						}
					}
					action.baseUrl = newUrl;
					action.suffix = param;
				}
			}
		}

		// Runs after the url split, so both the package and the intent data use the updated
		// baseUrl and suffix.
		Intent intent = new Intent();
		intent.setAction(StringDecryptor._se_v1("").intern());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null suffix clears the package restriction, so any matching activity may handle the
		// intent.
		intent.setPackage(action.suffix);
		intent.setData(Uri.parse(action.buildUrl()));
		// Launch failures are swallowed, so the method still reports success.
		try {
			PushConfig.context.startActivity(intent);
		} catch (Exception e) {
			// Startup failed
		}

		action.buildUrl();

		// The follow-up id comes from getString in parseAction, so it is never null here; an empty
		// id skips the report.
		if (!actionBean.getDoActionId().equals("")) {
			PushDispatcher.getInstance();
			PushDispatcher.validateParams(bean.getTaskId(), bean.getMessageId(), actionBean.getDoActionId());
		}

		return true;
	}

	@Override
	public final BaseActionBean parseAction(JSONObject jsonObject) {

		String useDeviceIdKey = StringDecryptor._se_v1("").intern();
		String useSessionKey = StringDecryptor._se_v1("").intern();
		String actionIdKey = StringDecryptor._se_v1("").intern();
		String doActionIdKey = StringDecryptor._se_v1("").intern();
		String urlKey = StringDecryptor._se_v1("").intern();

		ActionUrl action;

		try {
			// All three keys are required; a missing one yields null, not a partial bean.
			if (!jsonObject.has(urlKey) || !jsonObject.has(doActionIdKey) || !jsonObject.has(actionIdKey)) {
				return null;
			}

			String baseUrl = jsonObject.getString(urlKey);
			if (baseUrl.equals("")) {
				return null;
			}

			action = new ActionUrl();
			action.setType(StringDecryptor._se_v1("").intern());
			action.setActionId(jsonObject.getString(actionIdKey));
			action.setDoActionId(jsonObject.getString(doActionIdKey));
			action.baseUrl = baseUrl;
			// Each flag is set only when its value exactly equals this string; any other value
			// leaves the default.
			String enabledValue = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(useSessionKey)) {
				if (enabledValue.equals(jsonObject.getString(useSessionKey))) {
					action.useSession = true;
				}
			}

			if (jsonObject.has(useDeviceIdKey)) {
				if (enabledValue.equals(jsonObject.getString(useDeviceIdKey))) {
					action.useDeviceId = true;
				}
			}
		} catch (JSONException e1) {
			return null;
		}
		return action;
	}

	@Override
	public final ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean actionBean) {
		return ActionPrepareState.success;
	}
}
