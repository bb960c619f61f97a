/*
 * Captures the client's identity and configuration from PushConfig once, at construction, and
 * toJson flattens one instance into a JSON string. Null string fields are written as empty
 * strings, while ICCID, cell info, process name, notification state and a settings entry are read
 * live during serialization instead of being stored. The field object is then nested in an outer
 * object carrying a fixed pair and the construction timestamp as a string.
 */
package com.igexin.push.core.action3;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.SettingsReader;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    /**
     * The initializer runs before the constructor body, so appId already holds this string when
     * the appSecret suffix is appended.
     */
    public String appId = StringDecryptor._se_v1("").intern();
    public String appKey;
    public String channel;
    public String clientId;
    public String clientVersion;
    public String deviceId;
    public String deviceToken;
    public String extra;
    public String osVersion;
    public String packageName;
    public String pushToken;
    public String sdkUrl;
    public String sessionId;
    public long timestamp;
    public String uid;

    public ClientInfo() {
        // With a non-null appSecret, appId becomes the initial string, a helper-supplied separator
        // and the secret joined; otherwise it stays the initial string.
        if (PushConfig.appSecret != null) {
            this.appId = this.appId + StringDecryptor._se_v1("").intern() + PushConfig.appSecret;
        }
        this.clientId = StringDecryptor._se_v1("").intern();
        this.channel = PushConfig.channelName;
        this.appKey = PushConfig.appKey;
        this.deviceToken = PushConfig.deviceToken;
        this.packageName = PushConfig.packageName;
        this.sessionId = StringDecryptor._se_v1("").intern();
        // osVersion is a helper-supplied prefix followed by Build.VERSION.RELEASE.
        this.osVersion = new StringBuilder(StringDecryptor._se_v1("").intern()).append(Build.VERSION.RELEASE).toString();
        this.extra = StringDecryptor._se_v1("").intern();
        this.sdkUrl = PushConfig.sdkUrl;
        // Set once here; toJson reuses this value in its outer wrapper, so serializing the same
        // object later still reports the construction time.
        this.timestamp = System.currentTimeMillis();
        this.pushToken = PushConfig.pushToken;
        this.clientVersion = PushConfig.clientVersion;
        this.uid = PushConfig.uid;
        this.deviceId = PushConfig.uploadedId;
    }

    private static String toJson(ClientInfo clientInfo) throws JSONException {
        JSONObject json = new JSONObject();
        String value = clientInfo.packageName;
        // org.json drops a key whose value is put as null, so each null field is replaced with an
        // empty string to keep its key in the output.
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.channel;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.appKey;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.deviceToken;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.clientId;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.appId;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        value = clientInfo.extra;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        // sdkUrl is written behind a helper-supplied prefix, so a null sdkUrl yields the prefix
        // alone.
        json.put(StringDecryptor._se_v1("").intern(), new StringBuilder(StringDecryptor._se_v1("").intern()).append(clientInfo.sdkUrl == null ? "" : clientInfo.sdkUrl).toString());
        value = clientInfo.pushToken;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.clientVersion;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.osVersion;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = clientInfo.deviceId;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        // Unlike the fields above, these two values get no empty-string substitution, so a null
        // result leaves its key out.
        json.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getIccid());
        json.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getCellInfo());
        value = TextUtils.isEmpty(clientInfo.uid) ? "" : clientInfo.uid;
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = PushConfig.pushVersion;
        if (value == null) {
            value = "";
        }
        json.put(StringDecryptor._se_v1("").intern(), value);
        value = ProcessUtils.ProcessManager.getInstance().getServiceClass(PushConfig.context).getName();
        // The service class name is added only when it differs from
        // PushConstants.DEFAULT_ACTIVITY_NAME, so the default produces no key at all.
        if (!PushConstants.DEFAULT_ACTIVITY_NAME.equals(value)) {
            json.put(StringDecryptor._se_v1("").intern(), value);
        }
        // the singleton is obtained before the static lookup
        ProcessUtils.ProcessManager.getInstance();
        json.put(StringDecryptor._se_v1("").intern(), ProcessUtils.getProcessName(PushConfig.context));
        // The notification check is encoded as the integer 1 or 0, not as a boolean.
        json.put(StringDecryptor._se_v1("").intern(), EnvironmentChecker.areNotificationsEnabled(PushConfig.context) ? 1 : 0);
        // replaceAll treats its first argument as a regular expression and strips every match from
        // the setting read for PushConfig.secretKey.
        json.put(StringDecryptor._se_v1("").intern(), SettingsReader.getOrDefault(PushConfig.secretKey, "")
                .replaceAll(StringDecryptor._se_v1("").intern(), ""));
        json = new JSONObject().put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()).put(StringDecryptor._se_v1("").intern(), String.valueOf(clientInfo.timestamp)).put("", json);
        return json.toString();
    }
}
