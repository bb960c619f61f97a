/*
 * Each method only constructs the matching status type. Parsing therefore happens in the
 * BasicPushStatus constructor and in the subclass's parseValueData, including the fallback for
 * malformed JSON.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Reads the platform's status answers from their JSON. */
public class StatusParser {

    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }
}
