// Stand-in for the statistics channel to the vendor's push service app (which can't be had): it keeps each reported
// event map.
package com.heytap.msp.push.statis;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StatisticUtils {
    public static final List<Map<String, List<DataMessage>>> reported = new ArrayList<>();

    private StatisticUtils() {
    }

    public static synchronized boolean statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        reported.add(events);
        return true;
    }
}
