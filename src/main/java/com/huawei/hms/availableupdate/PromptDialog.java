/*
 * Builds a themed AlertDialog on the activity from three string resource ids that each subclass
 * supplies. The positive button is wired to the inherited confirm() and the negative button to
 * cancel(). The ids are read each time createDialog builds a dialog.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A two-button wizard dialog: a message, a confirm and a cancel button, given by their string ids.
 */
public abstract class PromptDialog extends AbstractDialog {
    /**
     * The constructor argument is ignored and nothing is stored.
     */
    public PromptDialog(Object unused) {
    }

    public abstract int getMessageId();

    public abstract int getConfirmButtonId();

    public abstract int getCancelButtonId();

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        builder.setMessage(getMessageId());
        // Both listeners ignore the dialog handle and which, and only forward the click to this
        // dialog's own handlers.
        builder.setPositiveButton(getConfirmButtonId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        });
        builder.setNegativeButton(getCancelButtonId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        return builder.create();
    }
}
