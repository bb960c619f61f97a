/*
 * Flutter plugin that registers a platform view factory when attached to the engine and copies the
 * current Activity and its binding into the shared ActivityBridge instance. Attach and reattach
 * store the activity and the binding. Both activity-detach callbacks set them to null, so anything
 * reading ActivityBridge between a config-change detach and the reattach sees no activity.
 * Detaching from the engine only checks its argument and leaves the factory registered.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public final class PlatformViewPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Companion declares only constructors, so this shared instance holds no state.
     */
    public static final Companion companion = new Companion(null);
    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Preconditions.checkNotNullParameter(activityPluginBinding, H33dc6ddd._se_v1("").intern());
        // The same two calls, in the same order, appear in the reattach path, so both paths leave
        // ActivityBridge in the same state.
        ActivityBridge.instance.setActivity(activityPluginBinding.getActivity());
        ActivityBridge.instance.setActivityPluginBinding(activityPluginBinding);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkNotNullParameter(flutterPluginBinding, H33dc6ddd._se_v1("").intern());
        PlatformViewRegistry platformViewRegistry = flutterPluginBinding.getPlatformViewRegistry();
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        Preconditions.checkNotNullExpressionValue(binaryMessenger, H33dc6ddd._se_v1("").intern());
        // The factory receives the engine's messenger and is registered under a fixed view type
        // string. Dart code must request that same type to get these views.
        PlatformViewFactory factory = new PlatformViewFactory(binaryMessenger);
        platformViewRegistry.registerViewFactory(H33dc6ddd._se_v1("").intern(), factory);
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityBridge.instance.setActivity(null);
        ActivityBridge.instance.setActivityPluginBinding(null);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        ActivityBridge.instance.setActivity(null);
        ActivityBridge.instance.setActivityPluginBinding(null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkNotNullParameter(flutterPluginBinding, H33dc6ddd._se_v1("").intern());
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Preconditions.checkNotNullParameter(activityPluginBinding, H33dc6ddd._se_v1("").intern());
        ActivityBridge.instance.setActivity(activityPluginBinding.getActivity());
        ActivityBridge.instance.setActivityPluginBinding(activityPluginBinding);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor and ignores the marker; the static field above
         * passes null.
         */
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
