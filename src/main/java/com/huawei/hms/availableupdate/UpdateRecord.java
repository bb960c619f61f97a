package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.H33dc6ddd;

/**
 * Information about Files Downloaded from Servers
 */
public class UpdateRecord {

    // Package name of the incremental package.
    public String name;

    // Version of the incremental package.
    public int version;

    // Hash value of the incremental package.
    public String hash;

    // Number of times recorded for the incremental package.
    public int count;

    // Obtain the count.
    public int getCount() {
        return count;
    }

    public void setCountAndSave(Context context, int count, String serviceId) {
        this.count = count;
        save(context, serviceId);
    }

    // Load the incremental upgrade record from the persistent storage for the given id.
    public void load(Context context, String serviceId) {
        SharedPreferences sp = context.getSharedPreferences(H33dc6ddd._se_v1("")
            .intern() + serviceId, Context.MODE_PRIVATE);
        name = sp.getString(H33dc6ddd._se_v1("").intern(), "");
        version = sp.getInt(H33dc6ddd._se_v1("").intern(), 0);
        hash = sp.getString(H33dc6ddd._se_v1("").intern(), "");
        count = sp.getInt(H33dc6ddd._se_v1("").intern(), 0);
    }

    // Set new incremental update parameters.
    public void set(String name, int version, String hash) {
        this.name = name;
        this.version = version;
        this.hash = hash;
        count = 0;
    }

    // Obtain version.
    public int getVersion() {
        return version;
    }

    public final void save(Context context, String serviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(H33dc6ddd._se_v1("")
            .intern() + serviceId, Context.MODE_PRIVATE).edit();
        editor.putString(H33dc6ddd._se_v1("").intern(), name);
        editor.putInt(H33dc6ddd._se_v1("").intern(), version);
        editor.putString(H33dc6ddd._se_v1("").intern(), hash);
        editor.putInt(H33dc6ddd._se_v1("").intern(), count);
        editor.commit();
    }

    // Check whether the current record matches the given parameters.
    // Return true only when all of the following conditions are met:
    // 1. The given name and hash are not null.
    // 2. The package name of the current record is the same as that of the input parameter.
    // 3. The version of the current record is the same as that of the input parameter.
    // 4. The hash value of the current record is the same as that of the input parameter.
    // 5. The count is not greater than the recorded version.
    public boolean matches(String name, int version, String hash) {
        if (null == name || null == hash) {
            return false;
        }
        if (null == this.name || !this.name.equals(name)) {
            return false;
        }
        if (this.version != version) {
            return false;
        }
        if (null == this.hash || !this.hash.equals(hash)) {
            return false;
        }
        if (count > this.version) {
            return false;
        }
        return true;
    }

}
