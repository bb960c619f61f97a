package com.meizu.cloud.pushsdk.platform;

/** A push id may carry a platform prefix before '_'; the platform id is what follows it. */
public class PlatformHelper {

    public static String getPlatformId(String pushId) {
        int separator = pushId.indexOf('_');
        return separator < 0 ? pushId : pushId.substring(separator + 1);
    }
}
