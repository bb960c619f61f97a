package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** Answer to an alias subscription. */
public class SubAliasStatus extends BasicPushStatus {
    private String alias;

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValueData(JSONObject value) {
        alias = value.optString("alias", null);
    }

    public String getAlias() {
        return alias;
    }
}
