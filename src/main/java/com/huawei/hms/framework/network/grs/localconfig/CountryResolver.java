/*
 * Resolves a country code from text that names one or more country sources. resolveCountry screens
 * out empty input and two reserved values. findCountry then splits the text and tries each
 * recognised source in order: three read from the given GrsBaseInfo, one fetched through
 * GrsAddressFetcher.
 */
package com.huawei.hms.framework.network.grs.localconfig;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsListener;
import com.huawei.hms.framework.network.grs.request.GrsAddressFetcher;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    private static final String TAG = "";
    /**
     * Read-only view of PresetStringSet; findCountry skips any item whose trimmed text is not in
     * it.
     */
    public static final Set<String> countryCodes = Collections.unmodifiableSet(new PresetStringSet(16));

    /**
     * Returns null for empty input, a fixed value when the input equals either reserved constant,
     * and otherwise findCountry's result, which may be an empty string.
     */
    public static String resolveCountry(Context context, GrsListener grsListener, String str, GrsBaseInfo grsBaseInfo,
            boolean flag) {
        if (!TextUtils.isEmpty(str)) {
            if (!H33dc6ddd._se_v1("").intern().equals(str) && !H33dc6ddd._se_v1("").intern().equals(str)) {
                return findCountry(context, grsListener, str, grsBaseInfo, flag);
            }
            Logger.v(TAG, H33dc6ddd._se_v1("").intern());
            return H33dc6ddd._se_v1("").intern();
        } else {
            Logger.w(TAG, H33dc6ddd._se_v1("").intern());
            return null;
        }
    }

    // Walks the listed country sources and returns the first one that yields a usable country.
    private static String findCountry(Context context, GrsListener grsListener, String str, GrsBaseInfo grsBaseInfo,
            boolean flag) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // The first item, in listed order, that yields a usable value wins; an item whose country
        // is empty or equals the rejected constant falls through to the next item.
        for (String item : str.split(H33dc6ddd._se_v1("").intern())) {
            if (countryCodes.contains(item.trim())) {
                if (H33dc6ddd._se_v1("").intern().equals(item.trim()) &&
                    !TextUtils.isEmpty(serCountry) &&
                    !H33dc6ddd._se_v1("").intern().equals(serCountry)) {
                    Logger.i(TAG, H33dc6ddd._se_v1("").intern() + serCountry);
                    return serCountry;
                } else if (H33dc6ddd._se_v1("").intern().equals(item.trim()) &&
                        !TextUtils.isEmpty(regCountry) &&
                        !H33dc6ddd._se_v1("").intern().equals(regCountry)) {
                    Logger.i(TAG, H33dc6ddd._se_v1("").intern() + regCountry);
                    return regCountry;
                } else if (H33dc6ddd._se_v1("").intern().equals(item.trim()) &&
                        !TextUtils.isEmpty(issueCountry) &&
                        !H33dc6ddd._se_v1("").intern().equals(issueCountry)) {
                    Logger.i(TAG, H33dc6ddd._se_v1("").intern() + issueCountry);
                    return issueCountry;
                } else if (H33dc6ddd._se_v1("").intern().equals(item.trim())) {
                    // This source ignores the given grsBaseInfo, queries with a fresh GrsBaseInfo,
                    // and returns the result without the emptiness checks applied to the other
                    // sources.
                    serCountry = new GrsAddressFetcher(context, grsListener, new GrsBaseInfo()).getAddress(flag);
                    Logger.i(TAG, H33dc6ddd._se_v1("").intern() + serCountry);
                    return serCountry;
                }
            }
        }
        // An empty string, unlike the null for empty input, means no listed source produced a
        // country.
        return "";
    }
}
