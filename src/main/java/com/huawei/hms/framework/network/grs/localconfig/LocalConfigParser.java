/*
 * Supplies the JSON parsing that the AbstractConfigParser base uses to load the application's
 * local configuration. The constructor chooses a config name, falling back to a default when
 * GrsApp has none, and sets d only when the base loader returns 0. a(String) builds a new
 * ApplicationConfig from the first entry of an application array and appends any country groups it
 * lists. b(String) rebuilds the country group list from a standalone document. Both return 0 on
 * success and -1 on any parse failure.
 */
package com.huawei.hms.framework.network.grs.localconfig;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.b.AbstractConfigParser;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigParser extends AbstractConfigParser {
    public LocalConfigParser(Context context, boolean countryMode) {
        this.e = countryMode;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern() + appConfigName);
        // Any result other than 0 leaves d unchanged.
        if (a(
                TextUtils.isEmpty(appConfigName) ? H33dc6ddd._se_v1("").intern() : appConfigName, context,
                true) == 0) {
            this.d = true;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.b.AbstractConfigParser
    public int a(String str) {
        String countryGroupsKey = H33dc6ddd._se_v1("").intern();
        this.a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
        try {
            // Only the first array element is read; a missing key or an empty array throws and the
            // method returns -1.
            JSONObject jsonObject = new JSONObject(str).getJSONArray(H33dc6ddd._se_v1("").intern()).getJSONObject(0);
            try {
                this.a.setName(jsonObject.getString(H33dc6ddd._se_v1("").intern()));
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray(H33dc6ddd._se_v1("").intern());
                    // An entry whose required array is missing or empty is rejected with -1,
                    // though its name is already set on the new config.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        if (jsonObject.has(countryGroupsKey)) {
                            // The list is created only when absent, so these groups are appended
                            // to earlier ones rather than replacing them.
                            if (this.b == null) {
                                this.b = new ArrayList<>(16);
                            }
                            this.b.addAll(a(jsonObject.getJSONArray(countryGroupsKey)));
                        }
                        return 0;
                    }
                    return -1;
                } catch (JSONException e) {
                    Logger.w(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern(), e);
                    return -1;
                }
            } catch (JSONException e) {
                Logger.w(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern(), e);
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.b.AbstractConfigParser
    public int b(String str) {
        String countriesKey = H33dc6ddd._se_v1("").intern();
        String groupsKey = H33dc6ddd._se_v1("").intern();
        JSONArray jsonArray = null;
        String tag = H33dc6ddd._se_v1("").intern();
        // Unlike a(String), this always starts a fresh list and discards earlier groups.
        this.b = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Groups are looked up under a primary key, then an alternate one; with neither
            // present the method returns -1.
            if (jsonObject.has(groupsKey)) {
                jsonArray = jsonObject.getJSONArray(groupsKey);
            } else {
                String altGroupsKey = H33dc6ddd._se_v1("").intern();
                if (jsonObject.has(altGroupsKey)) {
                    groupsKey = altGroupsKey;
                    jsonArray = jsonObject.getJSONArray(altGroupsKey);
                } else {
                    Logger.e(tag, H33dc6ddd._se_v1("").intern());
                }
            }
            if (jsonArray == null) {
                return -1;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject groupObject = jsonArray.getJSONObject(i);
                CountryGroup countryGroup = new CountryGroup();
                // All three string fields are required; getString throws on a missing one, and the
                // whole parse returns -1.
                countryGroup.b(groupObject.getString(H33dc6ddd._se_v1("").intern()));
                countryGroup.c(groupObject.getString(H33dc6ddd._se_v1("").intern()));
                countryGroup.a(groupObject.getString(H33dc6ddd._se_v1("").intern()));
                // Countries may sit under either of two keys; the first takes precedence.
                JSONArray countryArray = groupObject.has(countriesKey) ? groupObject.getJSONArray(countriesKey) : groupObject.has(H33dc6ddd._se_v1("").intern()) ? groupObject.getJSONArray(H33dc6ddd._se_v1("").intern()) : null;
                if (countryArray == null) {
                    Logger.w(tag, H33dc6ddd._se_v1("").intern());
                }
                Set<String> countries = new HashSet<>(16);
                if (countryArray != null && countryArray.length() != 0) {
                    for (int j = 0; j < countryArray.length(); j++) {
                        countries.add((String) countryArray.get(j));
                    }
                    countryGroup.a(countries);
                    this.b.add(countryGroup);
                } else {
                    // A group with no countries aborts the parse, but groups added before it stay
                    // in this.b, leaving a partial list.
                    return -1;
                }
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, H33dc6ddd._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.b.AbstractConfigParser
    public int e(String str) {
        // Delegates straight to the base class's d(String).
        return d(str);
    }
}
