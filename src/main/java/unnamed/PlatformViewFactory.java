/*
 * Lets Flutter embed native views: the factory decodes creation arguments with the standard
 * message codec, and each create call wraps a new empty View in a platform-view handle that gives
 * it back unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;

/** The view factory that PlatformViewPlugin registers: each view is a plain native view. */
public class PlatformViewFactory extends io.flutter.plugin.platform.PlatformViewFactory {
    public PlatformViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        View view = new View(context);
        // The anonymous handle captures the view, so getView returns the same instance for as long
        // as this platform view lives.
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
