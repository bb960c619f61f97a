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
    public UpdateWizard b;

    public UpdateBean c;

    // the dialog shown
    public AbstractDialog d;

    // whether the fallback wizard runs
    public boolean e;

    // update type
    public int f;

    // package to update
    public String g;

    // name of the app that asks for the update
    public String h;

    // version the package must reach
    public int i;

    private WeakReference<Activity> activity;

    private int resultCode;

    private int resultType;

    public abstract int getRequestCode();

    public abstract void a(AbstractDialog dialog);

    public abstract void b(AbstractDialog dialog);

    public abstract void a(Class<? extends AbstractDialog> dialogClass);

    public void onBridgeActivityCreate(Activity bridgeActivity) {
        activity = new WeakReference<>(bridgeActivity);
        ResourceLoaderUtil.setContext(bridgeActivity.getApplicationContext());
        Intent intent = bridgeActivity.getIntent();
        Object bean = intent == null ? null : intent.getSerializableExtra(EXTRA_UPDATE_BEAN);
        if (bean instanceof UpdateBean) {
            c = (UpdateBean) bean;
            h = c.getClientAppName();
            g = c.getTargetPackageName();
            i = c.getTargetVersion();
        }
    }

    public void onBridgeActivityDestroy() {
        a();
        activity = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onBridgeConfigurationChanged() {
        if (d != null) {
            a(d.getClass());
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    /**
     * Dismisses the dialog shown.
     */
    public void a() {
        if (d != null) {
            d.b();
            d = null;
        }
    }

    public Activity b() {
        return activity == null ? null : activity.get();
    }

    /**
     * Hands over to the fallback wizard.
     *
     * @return whether there is one to run
     */
    public boolean a(boolean fromStart) {
        Activity bridgeActivity = b();
        if (b == null || bridgeActivity == null) {
            return false;
        }
        e = true;
        b.onBridgeActivityCreate(bridgeActivity);
        return true;
    }

    /**
     * Records the result of the update.
     */
    public void a(int code, int type) {
        resultCode = code;
        resultType = type;
    }

    /**
     * Records the result and finishes the activity with it.
     */
    public void c(int code, int type) {
        a(code, type);
        Activity bridgeActivity = b();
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
    public boolean a(String packageName, int version) {
        Activity bridgeActivity = b();
        return bridgeActivity != null && new PackageManagerHelper(bridgeActivity).getPackageVersionCode(packageName) >= version;
    }
}
