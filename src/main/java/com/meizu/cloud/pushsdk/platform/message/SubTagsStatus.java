package com.meizu.cloud.pushsdk.platform.message;

/** Answer to a tag subscription. */
public class SubTagsStatus extends BasicPushStatus {

    public SubTagsStatus(String json) {
        super(json);
    }
}
