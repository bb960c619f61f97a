package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class AppMarketWizard extends UpdateWizard {
    @Override
    public void a(AbstractDialog state) {
        HMSLog.i(StringDecryptor._se_v1("").intern(),
            StringDecryptor._se_v1("").intern());
        if (state instanceof ConfirmDialog) {
            d();
        }
    }

    @Override
    public void b(AbstractDialog state) {
        HMSLog.i(StringDecryptor._se_v1("").intern(),
            StringDecryptor._se_v1("").intern());
        if (state instanceof ConfirmDialog) {
            state.b();
            if (!c()) {
                if (!a(false)) {
                    c(8, f);
                } else {
                    a(8, f);
                }
            }
        }
    }

    @Override
    public void a(Class<? extends AbstractDialog> stateClass) {
        a();
        try {
            AbstractDialog state = stateClass.newInstance();
            if (state instanceof ConfirmDialog) {
                if (TextUtils.isEmpty(h)) {
                    h = ResourceLoaderUtil.getString(StringDecryptor._se_v1("").intern());
                }
                ((ConfirmDialog) state).setMessageArg(h);
            }
            state.a(this);
            this.d = state;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    public final boolean c() {
        String tag = StringDecryptor._se_v1("").intern();
        Activity activity = b();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(g)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(StringDecryptor._se_v1("").intern());
            intent.putExtra(StringDecryptor._se_v1("").intern(), g);
            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper pmHelper = new PackageManagerHelper(activity);

                int versionCode = pmHelper.getPackageVersionCode(StringDecryptor._se_v1("").intern());
                HMSLog.i(tag, StringDecryptor._se_v1("").intern() + versionCode);
                if (versionCode == 1) {
                    HMSLog.i(tag, StringDecryptor._se_v1("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }
            HMSLog.i(tag, StringDecryptor._se_v1("").intern());
            a(intent);
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern());
        }
        return false;
    }

    public void d() {
        c(13, f);
    }

    @Override
    public int getRequestCode() {
        return 2005;
    }

    /**
     * When several activities can handle the intent, pins it to the first one whose package is in the preferred list.
     */
    public final void a(final Intent intent) {
        List<ResolveInfo> appList = b().getPackageManager().queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (appList != null && !appList.isEmpty()) {
            List<String> preferredPackages = new ArrayList<String>();
            preferredPackages.add(StringDecryptor._se_v1("").intern());
            preferredPackages.add(StringDecryptor._se_v1("").intern());
            preferredPackages.add(StringDecryptor._se_v1("").intern());
            if (appList.size() == 1) {
                return;
            } else {
                for (ResolveInfo info : appList) {
                    if (preferredPackages.contains(info.activityInfo.packageName)) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);
        if (c == null) {
            return;
        }
        f = 5;
        if (c.isNeedConfirm() && !TextUtils.isEmpty(h)) {
            a(ConfirmDialog.class);
        } else if (!c()) {
            if (!a(false)) {
                c(8, f);
            } else {
                a(8, f);
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        if (e && b != null) {
            return b.onBridgeActivityResult(requestCode, resultCode, data);
        }
        if (f == 5 && requestCode == getRequestCode()) {
            if (a(g, i)) {
                c(0, f);
            } else {
                c(8, f);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (e && b != null) {
            b.onKeyUp(keyCode, event);
            return;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
            Activity activity = b();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.setResult(Activity.RESULT_CANCELED, null);
            activity.finish();
        }
    }
}
