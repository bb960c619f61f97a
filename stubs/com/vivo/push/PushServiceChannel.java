// Stand-in for the IPC channel to the vendor's system push service, which is not on this device:
// it reports itself unavailable and sends nothing, so commands go out as Intents.
package com.vivo.push;

import android.content.Context;
import android.os.Bundle;

public final class PushServiceChannel {
    private PushServiceChannel() {
    }

    public static PushServiceChannel get(Context context, String action) {
        return new PushServiceChannel();
    }

    /** Whether the channel is connected. */
    public final boolean isConnected() {
        return false;
    }

    /** Sends a command's bundle; false when it was not sent. */
    public final boolean send(Bundle bundle) {
        return false;
    }
}
