package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.lang.ref.WeakReference;

/**
 * An update wizard, run by the activity that hosts it; it may hand over to a fallback wizard.
 */
public abstract class UpdateWizard {
    public static final String EXTRA_UPDATE_BEAN = StringDecryptor._se_v1("").intern();

    public static final String EXTRA_RESULT = StringDecryptor._se_v1("").intern();

    public static final String EXTRA_UPDATE_TYPE = StringDecryptor._se_v1("").intern();

    // fallback wizard
    public UpdateWizard fallbackWizard;

    public UpdateBean updateBean;

    // the dialog shown
    public AbstractDialog dialog;

    // whether the fallback wizard runs
    public boolean fallbackStarted;

    // update type
    public int updateType;

    // package to update
    public String targetPackage;

    // name of the app that asks for the update
    public String clientAppName;

    // version the package must reach
    public int targetVersion;

    private WeakReference<Activity> activity;

    private int resultCode;

    private int resultType;

    public abstract int getRequestCode();

    public abstract void onCancel(AbstractDialog dialog);

    public abstract void onConfirm(AbstractDialog dialog);

    public abstract void showDialog(Class<? extends AbstractDialog> dialogClass);

    public void onBridgeActivityCreate(Activity bridgeActivity) {
        activity = new WeakReference<>(bridgeActivity);
        ResourceLoaderUtil.setContext(bridgeActivity.getApplicationContext());
        Intent intent = bridgeActivity.getIntent();
        Object bean = intent == null ? null : intent.getSerializableExtra(EXTRA_UPDATE_BEAN);
        if (bean instanceof UpdateBean) {
            updateBean = (UpdateBean) bean;
            clientAppName = updateBean.getClientAppName();
            targetPackage = updateBean.getTargetPackageName();
            targetVersion = updateBean.getTargetVersion();
        }
    }

    public void onBridgeActivityDestroy() {
        dismissDialog();
        activity = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onBridgeConfigurationChanged() {
        if (dialog != null) {
            showDialog(dialog.getClass());
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    /**
     * Dismisses the dialog shown.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    /**
     * Hands over to the fallback wizard.
     *
     * @return whether there is one to run
     */
    public boolean startFallbackWizard(boolean fromStart) {
        Activity bridgeActivity = getActivity();
        if (fallbackWizard == null || bridgeActivity == null) {
            return false;
        }
        fallbackStarted = true;
        fallbackWizard.onBridgeActivityCreate(bridgeActivity);
        return true;
    }

    /**
     * Records the result of the update.
     */
    public void recordResult(int code, int type) {
        resultCode = code;
        resultType = type;
    }

    /**
     * Records the result and finishes the activity with it.
     */
    public void finishWithResult(int code, int type) {
        recordResult(code, type);
        Activity bridgeActivity = getActivity();
        if (bridgeActivity == null || bridgeActivity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, resultCode);
        data.putExtra(EXTRA_UPDATE_TYPE, resultType);
        bridgeActivity.setResult(Activity.RESULT_OK, data);
        bridgeActivity.finish();
    }

    /**
     * @return whether the package is installed at the version or later
     */
    public boolean isInstalled(String packageName, int version) {
        Activity bridgeActivity = getActivity();
        return bridgeActivity != null && new PackageManagerHelper(bridgeActivity).getPackageVersionCode(packageName) >= version;
    }
}
