/*
 * Builds a two-button confirmation dialog whose message is a string resource formatted with
 * messageArg. The positive button calls confirm() and the negative button calls cancel(), both
 * inherited from AbstractDialog.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class ConfirmDialog extends AbstractDialog {
    /**
     * The default argument is looked up from a string resource when the dialog object is created;
     * setMessageArg replaces it, but only before createDialog, because the text is read there
     * once.
     */
    public String messageArg = ResourceLoaderUtil.getString(H33dc6ddd._se_v1("")
        .intern());

    public void setMessageArg(String messageArg) {
        this.messageArg = messageArg;
    }

    @Override
    public AlertDialog createDialog() {
        int message = ResourceLoaderUtil.getStringId(H33dc6ddd._se_v1("")
            .intern());
        int confirm = ResourceLoaderUtil.getStringId(H33dc6ddd._se_v1("")
            .intern());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        // getString(id, args) fills the format placeholder of the message resource with
        // messageArg.
        builder.setMessage(getActivity().getString(message, messageArg));
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(H33dc6ddd._se_v1("")
                .intern()),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel();
                }
            });
        return builder.create();
    }
}
