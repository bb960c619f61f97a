/*
 * Callback that receives an action code with its SafeIntent from a Dispatcher.
 */
package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.SafeIntent;

public interface Listener {
    void onEvent(int action, SafeIntent safeIntent);
}
