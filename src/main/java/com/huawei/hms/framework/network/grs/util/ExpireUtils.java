/*
 * Tells whether an absolute expiry time has passed, either now or within a given margin. Both
 * methods compare a wall-clock millisecond value with System.currentTimeMillis and treat a null
 * expiry as already expired.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;

public class ExpireUtils {
    private static final String tag = "";

    /**
     * An expiry equal to the current time still counts as valid: expire 1000 at now 1000 gives 0,
     * which is >= 0, so false.
     */
    public static boolean isExpired(Long expire) {
        if (expire == null) {
            Logger.v(tag, H33dc6ddd._se_v1("")
                .intern());
            return true;
        }
        try {
            if (!((expire - System.currentTimeMillis()) >= 0)) {
                Logger.v(tag, H33dc6ddd._se_v1("")
                    .intern());
                return true;
            }
            Logger.v(tag, H33dc6ddd._se_v1("")
                .intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(tag, H33dc6ddd._se_v1("")
                .intern());
            return true;
        }
    }

    /**
     * True when the expiry falls before now plus withIn: at now 1000, withIn 500 and expire 1400,
     * 1400 - 1500 is negative, so it returns true. Unlike isExpired, an expiry exactly at the
     * margin counts as not expired.
     */
    public static boolean isExpiredWithin(Long expire, long withIn) {
        if (expire == null) {
            Logger.v(tag, H33dc6ddd._se_v1("")
                .intern());
            return true;
        }
        try {
            if ((expire - (System.currentTimeMillis() + withIn)) < 0) {
                return true;
            }
            Logger.v(tag, H33dc6ddd._se_v1("")
                .intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(tag, H33dc6ddd._se_v1("")
                .intern());
            return true;
        }
    }
}
