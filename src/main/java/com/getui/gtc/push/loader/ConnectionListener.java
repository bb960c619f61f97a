/*
 * Callback told whether a load succeeded.
 */
package com.getui.gtc.push.loader;

public interface ConnectionListener {
    void onLoadResult(boolean success);
}
