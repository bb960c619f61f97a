/*
 * Carries a registration answer: the push id and its expiry. They are read from the value object,
 * or set through the setters when the status is built with the no-argument constructor.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONObject;

/** Answer to a registration: the push id and how many seconds it stays valid. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValueData(JSONObject value) {
        // A missing push id stays null rather than empty, and a missing expiry reads as 0 through
        // optInt.
        pushId = value.optString(StringDecryptor._se_v1("").intern(), null);
        expireTime = value.optInt(StringDecryptor._se_v1("").intern());
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + StringDecryptor._se_v1("").intern() + pushId + StringDecryptor._se_v1("").intern() + expireTime
                + StringDecryptor._se_v1("").intern();
    }
}
