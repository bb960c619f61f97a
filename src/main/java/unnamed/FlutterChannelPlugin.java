/*
 * Opens a Flutter method channel on the engine's binary messenger while the plugin is attached,
 * with this object as its handler; every call that arrives is answered as not implemented.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class FlutterChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  public MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    Preconditions.checkNotNull(binding, StringDecryptor.decrypt("").intern());
    channel = new MethodChannel(binding.getBinaryMessenger(), StringDecryptor.decrypt("").intern());
    channel.setMethodCallHandler(this);
  }

  /**
   * Needs channel from onAttachedToEngine; only the handler is cleared, and the channel object
   * stays referenced.
   */
  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    Preconditions.checkNotNull(binding, StringDecryptor.decrypt("").intern());
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Preconditions.checkNotNull(call, StringDecryptor.decrypt("").intern());
    Preconditions.checkNotNull(result, StringDecryptor.decrypt("").intern());

    // The call's method name and arguments are not read, so every request gets the same reply.
    result.notImplemented();
  }
}
