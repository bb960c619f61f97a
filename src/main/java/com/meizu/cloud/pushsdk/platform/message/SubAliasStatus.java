/*
 * Reads the alias from the answer's value object. It stays null when the value object or its alias
 * field is absent.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONObject;

/** Answer to an alias subscription. */
public class SubAliasStatus extends BasicPushStatus {
    private String alias;

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValueData(JSONObject value) {
        alias = value.optString(StringDecryptor._se_v1("").intern(), null);
    }

    public String getAlias() {
        return alias;
    }
}
