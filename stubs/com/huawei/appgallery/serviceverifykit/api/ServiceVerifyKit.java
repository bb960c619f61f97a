// Stand-in for the app market's identity service (not served by any registry): finds the installed app that
// answers an Intent and meets the collected conditions (signing certificate, meta-data values).
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder setters must run before b(), which dereferences context and intent; certificates may
 * stay null to skip the signature check. Repeated a() calls with one key widen the values accepted
 * for that meta-data key, and an app lacking that key fails.
 */
public class ServiceVerifyKit {
    public static class Builder {
        public enum ComponentType { ACTIVITY }

        private Context context;
        private Intent intent;
        private List<String> certificates;
        private final Map<String, List<String>> metaData = new HashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType type) {
            this.intent = intent;
            return this;
        }

        public Builder d(List<String> certificates) {
            this.certificates = certificates;
            return this;
        }

        public Builder a(String key, String value) {
            if (!metaData.containsKey(key)) {
                metaData.put(key, new ArrayList<>());
            }
            metaData.get(key).add(value);
            return this;
        }

        // Package name of the first app that answers the Intent and meets every condition, or null
        public String b() {
            PackageManager pm = context.getPackageManager();
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                String pkg = info.activityInfo.packageName;
                if (passes(pm, pkg)) {
                    return pkg;
                }
            }
            return null;
        }

        private boolean passes(PackageManager pm, String pkg) {
            try {
                PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
                boolean signed = certificates == null;
                for (Signature signature : pi.signatures == null ? new Signature[0] : pi.signatures) {
                    signed = signed || certificates.contains(signature.toCharsString());
                }
                Bundle meta = pi.applicationInfo.metaData;
                for (Map.Entry<String, List<String>> entry : metaData.entrySet()) {
                    if (meta == null || !entry.getValue().contains(meta.getString(entry.getKey()))) {
                        return false;
                    }
                }
                return signed;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
