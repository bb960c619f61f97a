/*
 * Reads the active network from the connectivity service. Both queries treat a null context, a
 * missing service or a network that is not connected as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        // The instanceof check also turns a null service into a null result.
        Object service = context == null ? null : context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return service instanceof ConnectivityManager ? ((ConnectivityManager) service).getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return the type of the active network, or -1 without one
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected network returns its ConnectivityManager type constant, while one that exists
        // but is still connecting gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
