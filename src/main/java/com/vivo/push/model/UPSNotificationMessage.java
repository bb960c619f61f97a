/*
 * An immutable view of a notification's click action: the skip type, skip content and extra
 * params, all fixed at construction. The params map is stored as given, so later changes to it
 * show through getParams.
 */
package com.vivo.push.model;

import java.util.Map;

/** A notification as the app sees it: what a click on it does. */
public final class UPSNotificationMessage {
    private final int skipType;
    private final String skipContent;
    private final Map<String, String> params;

    public UPSNotificationMessage(int skipType, String skipContent, Map<String, String> params) {
        this.skipType = skipType;
        this.skipContent = skipContent;
        this.params = params;
    }

    public final int getSkipType() {
        return this.skipType;
    }

    public final String getSkipContent() {
        return this.skipContent;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }
}
