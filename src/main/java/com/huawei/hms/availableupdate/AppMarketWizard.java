/*
 * Update wizard that sends the user to an app store to update targetPackage. When the bridge
 * activity is created it sets update type 5. It then shows a ConfirmDialog first or launches the
 * store at once; if the launch fails it tries a fallback wizard, and otherwise finishes with
 * result 8. When the store returns with request code 2005, the result is 0 if the required version
 * is installed and 8 if not. While a fallback runs, activity results and key presses go to it.
 */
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
    public void onCancel(AbstractDialog state) {
        HMSLog.i(StringDecryptor._se_v1("").intern(),
            StringDecryptor._se_v1("").intern());
        // Only cancelling the confirm dialog ends the update, with result 13; other dialogs are
        // ignored here.
        if (state instanceof ConfirmDialog) {
            cancelUpdate();
        }
    }

    @Override
    public void onConfirm(AbstractDialog state) {
        HMSLog.i(StringDecryptor._se_v1("").intern(),
            StringDecryptor._se_v1("").intern());
        if (state instanceof ConfirmDialog) {
            state.dismiss();
            // The dialog is closed before the launch. If the launch fails, a fallback that starts
            // gets result 8 through recordResult; otherwise finishWithResult is called with 8.
            if (!startAppMarket()) {
                if (!startFallbackWizard(false)) {
                    finishWithResult(8, updateType);
                } else {
                    recordResult(8, updateType);
                }
            }
        }
    }

    @Override
    public void showDialog(Class<? extends AbstractDialog> stateClass) {
        // Closes any shown dialog first, so this.dialog tracks at most one.
        dismissDialog();
        try {
            AbstractDialog state = stateClass.newInstance();
            if (state instanceof ConfirmDialog) {
                // The confirm message names the client app; an empty name is replaced by a string
                // resource.
                if (TextUtils.isEmpty(clientAppName)) {
                    clientAppName = ResourceLoaderUtil.getString(StringDecryptor._se_v1("").intern());
                }
                ((ConfirmDialog) state).setMessageArg(clientAppName);
            }
            state.show(this);
            this.dialog = state;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    public final boolean startAppMarket() {
        String tag = StringDecryptor._se_v1("").intern();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(targetPackage)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(StringDecryptor._se_v1("").intern());
            intent.putExtra(StringDecryptor._se_v1("").intern(), targetPackage);
            // On a television device, if the queried package has version code 1, the store starts
            // in a new task through startActivity, so no result reaches onBridgeActivityResult.
            // Every other launch uses startActivityForResult with code 2005.
            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper pmHelper = new PackageManagerHelper(activity);

                int versionCode = pmHelper.getPackageVersionCode(StringDecryptor._se_v1("").intern());
                HMSLog.i(tag, StringDecryptor._se_v1("").intern() + versionCode);
                if (versionCode == 1) {
                    HMSLog.i(tag, StringDecryptor._se_v1("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pinPreferredMarket(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }
            HMSLog.i(tag, StringDecryptor._se_v1("").intern());
            pinPreferredMarket(intent);
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern());
        }
        return false;
    }

    public void cancelUpdate() {
        finishWithResult(13, updateType);
    }

    @Override
    public int getRequestCode() {
        return 2005;
    }

    /**
     * When several activities can handle the intent, pins it to the first one whose package is in the preferred list.
     */
    public final void pinPreferredMarket(final Intent intent) {
        // MATCH_DEFAULT_ONLY lists only activities that accept CATEGORY_DEFAULT, which implicit
        // launches require.
        List<ResolveInfo> appList = getActivity().getPackageManager().queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (appList != null && !appList.isEmpty()) {
            List<String> preferredPackages = new ArrayList<String>();
            preferredPackages.add(StringDecryptor._se_v1("").intern());
            preferredPackages.add(StringDecryptor._se_v1("").intern());
            preferredPackages.add(StringDecryptor._se_v1("").intern());
            // With a single handler nothing is pinned. With several, the first preferred package
            // in query order is set; if none is preferred, the intent stays unpinned.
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
        if (updateBean == null) {
            return;
        }
        // Type 5 marks this wizard's store update, and onBridgeActivityResult checks it before
        // acting on a result.
        updateType = 5;
        // The confirm dialog appears only when the update asks for confirmation and a client name
        // is known; otherwise the store launches directly.
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(clientAppName)) {
            showDialog(ConfirmDialog.class);
        } else if (!startAppMarket()) {
            if (!startFallbackWizard(false)) {
                finishWithResult(8, updateType);
            } else {
                recordResult(8, updateType);
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // Once a fallback wizard has started, it receives every result, including those with this
        // wizard's request code.
        if (fallbackStarted && fallbackWizard != null) {
            return fallbackWizard.onBridgeActivityResult(requestCode, resultCode, data);
        }
        if (updateType == 5 && requestCode == getRequestCode()) {
            // Success means isInstalled finds targetPackage at targetVersion; coming back from the
            // store without updating yields 8.
            if (isInstalled(targetPackage, targetVersion)) {
                finishWithResult(0, updateType);
            } else {
                finishWithResult(8, updateType);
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
        if (fallbackStarted && fallbackWizard != null) {
            fallbackWizard.onKeyUp(keyCode, event);
            return;
        }
        // Back closes the bridge activity with RESULT_CANCELED without calling finishWithResult.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.setResult(Activity.RESULT_CANCELED, null);
            activity.finish();
        }
    }
}
