/*
 * Turns progress values into whole percentages and percent text, and byte counts into text built
 * from app string resources.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {

    /**
     * Rounds to the nearest whole percent and caps at 100. For example, 3 of 8 gives 37.5 and then
     * 38, and 12 of 10 gives 100. A total of zero or less returns 0 instead of dividing.
     */
    public static int toPercent(long current, long total) {
        if (total <= 0L) {
            return 0;
        } else {
            long percent = Math.round((double) current / (double) total * 100.0d);
            return Math.min((int) percent, 100);
        }
    }

    public static String formatPercent(int percent) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(0);
        // Takes a whole percent, so 45 becomes 0.45 and prints in the default locale's percent
        // style.
        return format.format((double) percent / 100.0D);
    }

    // Formats a byte count in megabytes with the precision chosen by its size.
    public static String formatSize(Context context, long size) {
        String resName = StringDecryptor._se_v1("").intern();
        if (size == 0L) {
            return context.getString(ResourceUtils.getLayoutId(context, resName),
                    StringDecryptor._se_v1("").intern());
        } else {
            DecimalFormat format = null;
            // Sizes are divided by 1048576. Above 104857 bytes (about 0.1 of that) the first
            // pattern applies, and above 10485 bytes (about 0.01) the second. For example, 5242880
            // bytes becomes 5 before formatting.
            if (size > 104857L) {
                format = new DecimalFormat(StringDecryptor._se_v1("").intern());
            } else if (size > 10485L) {
                format = new DecimalFormat(StringDecryptor._se_v1("").intern());
            }

            if (null != format) {
                double sizeValue = (double) size;
                return context.getString(ResourceUtils.getLayoutId(context, resName), format.format(sizeValue / 1048576.0D));
            } else {
                return context.getString(ResourceUtils.getLayoutId(context, resName),
                        StringDecryptor._se_v1("").intern());
            }
        }
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
