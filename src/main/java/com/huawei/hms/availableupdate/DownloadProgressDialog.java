/*
 * Non-cancelable dialog that shows download progress as a bar and a percent label. createDialog
 * inflates a layout, finds the two views and draws the value last stored through setProgress.
 * After that, updateProgress redraws the views while the wizard's activity is alive.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

public class DownloadProgressDialog extends AbstractDialog {
    public ProgressBar progressBar;

    public int progress = 0;

    public TextView percentText;

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();

    /**
     * Only stores the value for the next createDialog; a dialog already showing changes only
     * through updateProgress.
     */
    public void setProgress(int value) {
        progress = value;
    }

    /**
     * Consumes the first press of the back key so the dialog stays open.
     */
    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes back key events whose repeat count is 0, while auto-repeated ones are
            // passed on.
            return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
        }
    }

    public void updateProgress(int progress) {
        Activity activity = getActivity();
        // Without a live activity nothing is drawn, because the views belong to a dialog on that
        // activity.
        if (activity == null || activity.isFinishing()) {
            HMSLog.w("",
                StringDecryptor._se_v1("").intern());
            return;
        }
        // The views stay null until createDialog has found them, so earlier calls change nothing.
        if (percentText != null && progressBar != null) {
            progressBar.setProgress(progress);
            // The value is read as a percentage: 42 becomes 0.42, which the percent format shows
            // in the locale's style, for example 42%.
            percentText.setText(NumberFormat.getPercentInstance().format(((float) progress) / 100));
        }
    }

    @Override
    public AlertDialog createDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), getDialogThemeId());
        View progressDialogView = View.inflate(getActivity(),
            ResourceLoaderUtil.getLayoutId(StringDecryptor._se_v1("").intern()), null);

        builder.setView(progressDialogView);
        builder.setCancelable(false);
        builder.setOnKeyListener(keyListener);

        // find the view by id in the created view.
        progressBar = progressDialogView
            .findViewById(ResourceLoaderUtil.getIdId(StringDecryptor._se_v1("").intern()));
        percentText = progressDialogView
            .findViewById(ResourceLoaderUtil.getIdId(StringDecryptor._se_v1("").intern()));
        updateProgress(progress);

        return builder.create();
    }
}
