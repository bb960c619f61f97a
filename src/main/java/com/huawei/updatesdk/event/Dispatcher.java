/*
 * Contract for sending an action code with its SafeIntent to registered Listener objects, and for
 * adding and removing those listeners.
 */
package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.SafeIntent;

public interface Dispatcher {
    void dispatch(int action, SafeIntent safeIntent);

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
