// Stand-in for the IPC channel to the vendor's system push service, which is not on this device:
// it reports itself unavailable and sends nothing, so commands go out as Intents.
package com.vivo.push;

import android.content.Context;
import android.os.Bundle;

public final class b_2 {
    private b_2() {
    }

    public static b_2 a(Context context, String action) {
        return new b_2();
    }

    /** Whether the channel is connected. */
    public final boolean a() {
        return false;
    }

    /** Sends a command's bundle; false when it was not sent. */
    public final boolean a(Bundle bundle) {
        return false;
    }
}
