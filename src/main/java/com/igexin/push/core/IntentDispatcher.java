/*
 * Each call looks up the host's service declared for GTIntentService and starts it with the given
 * Intent. It returns whether startService named a component.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.util.Pair;
import com.igexin.push.check.AppUtils;
import com.igexin.sdk.GTIntentService;

/** Hands Intents to the host app's intent service (its declared subclass of {@link GTIntentService}). */
public final class IntentDispatcher {
    private static final IntentDispatcher INSTANCE = new IntentDispatcher();

    private IntentDispatcher() {
    }

    public static IntentDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean dispatch(Intent intent) {
        Pair<?, Class> service = AppUtils.findServiceForClass(PushConfig.context, GTIntentService.class);
        // With no matching service, the Intent is neither changed nor sent, and the result is
        // false.
        if (service == null || service.second == null) {
            return false;
        }
        intent.setClass(PushConfig.context, service.second);
        // startService returns null when the service cannot be found, which gives false.
        return PushConfig.context.startService(intent) != null;
    }
}
