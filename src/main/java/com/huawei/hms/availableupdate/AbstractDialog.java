package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A wizard dialog under its readable names.
 */
public abstract class AbstractDialog extends q {
    public Activity getActivity() {
        return e();
    }

    public int getDialogThemeId() {
        return f();
    }

    public abstract AlertDialog createDialog();

    @Override
    public AlertDialog g() {
        return createDialog();
    }
}
