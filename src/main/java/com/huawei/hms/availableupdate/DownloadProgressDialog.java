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
    public ProgressBar c;

    public int e = 0;

    public TextView d;

    public DialogInterface.OnKeyListener f = new BackKeyListener();

    public void a(int value) {
        e = value;
    }

    /**
     * Consumes the first press of the back key so the dialog stays open.
     */
    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
        }
    }

    public void b(int progress) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            HMSLog.w("",
                StringDecryptor._se_v1("").intern());
            return;
        }
        if (d != null && c != null) {
            c.setProgress(progress);
            d.setText(NumberFormat.getPercentInstance().format(((float) progress) / 100));
        }
    }

    @Override
    public AlertDialog createDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), getDialogThemeId());
        View progressDialogView = View.inflate(getActivity(),
            ResourceLoaderUtil.getLayoutId(StringDecryptor._se_v1("").intern()), null);

        builder.setView(progressDialogView);
        builder.setCancelable(false);
        builder.setOnKeyListener(f);

        // find the view by id in the created view.
        c = (ProgressBar) progressDialogView
            .findViewById(ResourceLoaderUtil.getIdId(StringDecryptor._se_v1("").intern()));
        d = (TextView) progressDialogView
            .findViewById(ResourceLoaderUtil.getIdId(StringDecryptor._se_v1("").intern()));
        b(e);

        return builder.create();
    }
}
