/*
 * Adds two fixed key-value pairs on top of the base analytics data, so each new instance starts
 * with the same entries.
 */
package com.huawei.hms.framework.network.grs.info;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsHianalyticsData extends HianalyticsBaseData {

    /**
     * The tag is the simple name of HianalyticsBaseData, not of this subclass.
     */
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsHianalyticsData() {
        super();

        // The keys and values are fixed strings, so every instance holds identical entries once
        // constructed.
        put(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("")
            .intern());
        put(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("")
                .intern());
    }

}
