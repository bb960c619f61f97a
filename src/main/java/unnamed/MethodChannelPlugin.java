/*
 * Flutter plugin that, on each engine attach, opens a method channel and a PlatformBridge and adds
 * itself to a static list, so sendEvent reaches every attached engine. The static config map is
 * shared by all instances. One incoming method stores the map from the first argument and then
 * broadcasts it as an event, another returns the stored map, and any other method is answered as
 * not implemented. Detaching undoes the attach steps and removes the instance from the list.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MethodChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static Map<?, ?> config;
    public static List<MethodChannelPlugin> instances = new ArrayList<>();

    public MethodChannel channel;
    public PlatformBridge helper;

    // Sends the event to every attached engine.
    public final void sendEvent(String name, Object... args) {
        for (MethodChannelPlugin plugin : instances) {
            // A new list is built for each engine, so no two channels are handed the same list
            // object.
            List<Object> listArgs = new ArrayList<>(Arrays.asList(args));
            plugin.channel.invokeMethod(name, listArgs);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        channel = new MethodChannel(binaryMessenger, H33dc6ddd._se_v1("").intern());
        channel.setMethodCallHandler(this);
        helper = new PlatformBridge(binding.getApplicationContext(), binaryMessenger);
        instances.add(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        helper.dispose();
        helper = null;
        instances.remove(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final List arguments = (List) call.arguments;
        String method = call.method;
        if (method.equals(H33dc6ddd._se_v1("").intern())) {
            config = (Map<?, ?>) arguments.get(0);
            // The caller gets its reply before the event is broadcast, and the broadcast also goes
            // to the engine that sent the config.
            result.success(null);
            sendEvent(H33dc6ddd._se_v1("").intern(), config);
        } else if (method.equals(H33dc6ddd._se_v1("").intern())) {
            result.success(config);
        } else {
            result.notImplemented();
        }
    }
}
