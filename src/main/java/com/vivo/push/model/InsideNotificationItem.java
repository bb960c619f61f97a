/*
 * Holds one notification's text, image URLs, target and click action. Apart from msgId, no method
 * here sets a field; the cover and pure-picture URLs can only be cleared to null.
 */
package com.vivo.push.model;

import java.util.Map;

/** A notification as the push service sends it (read from and written to JSON by field name). */
public final class InsideNotificationItem {
    private long msgId;
    private String title;
    private String content;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    private boolean showBigPicOnMobileNet;
    private int targetType;
    private String tragetContent;
    private int skipType;
    private String skipContent;
    /**
     * Null until filled; getParams hands out this map itself, so changes made through it show up
     * here.
     */
    private Map<String, String> params;

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    /**
     * Nulls the URL; no method restores it.
     */
    public final void clearCoverUrl() {
        this.coverUrl = null;
    }

    public final String getPurePicUrl() {
        return this.purePicUrl;
    }

    public final void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public final boolean isShowBigPicOnMobileNet() {
        return this.showBigPicOnMobileNet;
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final String getTragetContent() {
        return this.tragetContent;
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
