/*
 * Builds one usage entry for each installed package not flagged as a system app and appends it to
 * the caller's list for the daily report; PushConfig.context must already be set.
 */
package com.igexin.push.core.appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.AppInfoEntry;
import java.util.List;

/** Collects the installed third-party apps for the daily usage report. */
public final class AppInfoReporter {
    public static AppInfoReporter instance;

    public void collect(List<AppInfoEntry> list) {
        PackageManager pm = PushConfig.context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Packages with no application info are skipped along with system apps, since both the
            // flag test and the label need it.
            if (info.applicationInfo == null || (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfoEntry entry = new AppInfoEntry();
            entry.id = info.packageName;
            entry.name = String.valueOf(info.applicationInfo.loadLabel(pm));
            // Each entry starts with a count of one, and its time is the package's last update
            // time in milliseconds.
            entry.count = 1;
            entry.time = info.lastUpdateTime;
            list.add(entry);
        }
    }
}
