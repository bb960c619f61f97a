package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog of an update wizard: shown on the wizard's activity, its buttons routed back to the wizard.
 */
public abstract class AbstractDialog {
    private UpdateWizard wizard;

    private AlertDialog dialog;

    public Activity getActivity() {
        return wizard == null ? null : wizard.getActivity();
    }

    /**
     * @return the dialog theme; 0 takes the activity's
     */
    public int getDialogThemeId() {
        return 0;
    }

    public abstract AlertDialog createDialog();

    /**
     * Dismisses the dialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Binds the dialog to a wizard and shows it on the wizard's activity.
     */
    public void show(UpdateWizard wizard) {
        this.wizard = wizard;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = createDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancel();
            }
        });
        dialog.show();
    }

    public void confirm() {
        if (wizard != null) {
            wizard.onConfirm(this);
        }
    }

    public void cancel() {
        if (wizard != null) {
            wizard.onCancel(this);
        }
    }
}
