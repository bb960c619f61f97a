package com.igexin.assist.control;

import android.content.Context;

/** A vendor push channel as the push core sees it. */
public abstract class AbstractPushManager {
    public abstract boolean isSupport();

    public abstract String getBrandCode();

    public abstract void turnOffPush(Context context);

    public abstract void setSilentTime(Context context, int beginHour, int hours);
}
