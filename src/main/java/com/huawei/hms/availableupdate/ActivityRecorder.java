package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

/**
 * Records the Activity that started the update so that only one update flow runs at a time.
 * A newly registered Activity is compared with the recorded one.
 */
public class ActivityRecorder {

    // Mark the Activity instance that starts the upgrade.
    public WeakReference<Activity> activityRef;

    // Singleton instance
    public static final ActivityRecorder INSTANCE = new ActivityRecorder();

    // Obtain the recorded Activity instance.
    public final Activity getActivity() {
        return null != activityRef ? activityRef.get() : null;
    }

    // Register the Activity that starts the update. If an Activity is already recorded, the new one is finished and false is returned.
    public boolean register(Activity activity) {
        String tag = H33dc6ddd._se_v1("")
            .intern();
        HMSLog.i(tag,
            H33dc6ddd._se_v1("")
            .intern());
        if (null != getActivity()) {
            activity.finish();
            HMSLog.i(tag, H33dc6ddd._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    // Deregister the Activity if it is the recorded one.
    public void unregister(Activity activity) {
        String tag = H33dc6ddd._se_v1("")
            .intern();
        HMSLog.i(tag,
            H33dc6ddd._se_v1("")
            .intern());
        Activity origin = getActivity();
        if (null != activity && activity.equals(origin)) {
            HMSLog.i(tag, H33dc6ddd._se_v1("").intern());
            activityRef = null;
        }
    }
}
