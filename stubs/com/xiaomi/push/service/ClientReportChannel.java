// Stand-in for the vendor push connection that carries client statistics to the vendor's server (which can't be had):
// it keeps each uploaded batch of records.
package com.xiaomi.push.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ClientReportChannel {
    public static final List<String> uploaded = new ArrayList<>();

    private ClientReportChannel() {
    }

    public static synchronized void upload(Context context, List<String> records) {
        uploaded.addAll(records);
    }
}
