/*
 * The same statistics map, also reachable as getAll, which returns the live map.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class LinkedHashMapPack extends HianalyticsBaseData {
    public LinkedHashMap<String, String> getAll() {
        return get();
    }
}
