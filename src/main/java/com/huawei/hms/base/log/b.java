package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A log printer.
 */
public interface b {
    void a(Context context, String tag);

    void a(String formatted, int level, String subTag, String message);
}
