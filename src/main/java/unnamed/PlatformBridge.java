package unnamed;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** Holds the context and messenger of an attached MethodChannelPlugin until it is detached. */
public class PlatformBridge {
    private Context context;
    private BinaryMessenger messenger;

    public PlatformBridge(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    public void dispose() {
        context = null;
        messenger = null;
    }
}
