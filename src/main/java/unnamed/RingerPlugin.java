/*
 * Answers a Flutter method channel with the device ringer mode, the result of isDndEnabled and
 * three stream volumes, and can open the do-not-disturb settings screen. onAttachedToEngine must
 * run before any call arrives. It fetches the audio and notification system services, wraps them
 * in helpers and registers this handler. onMethodCall matches the method name and delegates to a
 * send method, which reports through the result. Volume queries succeed only when isDndEnabled
 * returns true; otherwise they fail with PolicyErrors.message as details.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import apkmanager.stringen.v1.StringDecryptor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class RingerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * These four fields are set only in onAttachedToEngine and stay null until then.
   */
  public MethodChannel channel;
  public AudioHelper audioController;
  public NotificationHelper notificationController;
  public Context context;

  public final void sendRingerMode(MethodChannel.Result result) {
    String ringerMode = audioController.getRingerMode();
    // A null ringer mode is reported as an error carrying SystemErrors.message.
    if (ringerMode == null) {
      String details = SystemErrors.message;
      result.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), details);
    } else {
      result.success(ringerMode);
    }
  }

  public final void sendDndEnabled(MethodChannel.Result result) {
    result.success(notificationController.isDndEnabled());
  }

  public final void sendRingVolume(MethodChannel.Result result) {
    if (!notificationController.isDndEnabled()) {
      String details = PolicyErrors.message;
      result.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), details);
    } else {
      // In AudioManager, stream 2 is STREAM_RING. The call volume uses 0, STREAM_VOICE_CALL, and
      // the media volume uses 3, STREAM_MUSIC.
      result.success(audioController.getStreamVolume(2));
    }
  }

  public final void sendCallVolume(MethodChannel.Result result) {
    if (!notificationController.isDndEnabled()) {
      String details = PolicyErrors.message;
      result.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), details);
    } else {
      result.success(audioController.getStreamVolume(0));
    }
  }

  public final void sendMediaVolume(MethodChannel.Result result) {
    if (!notificationController.isDndEnabled()) {
      String details = PolicyErrors.message;
      result.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), details);
    } else {
      result.success(audioController.getStreamVolume(3));
    }
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    String name = StringDecryptor._se_v1("");
    // getSystemService returns a plain Object, so it is cast to the manager type the helper needs.
    AudioManager audioManager = (AudioManager) context.getSystemService(name.intern());

    audioController = new AudioHelper(audioManager);

    name = StringDecryptor._se_v1("");
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(name.intern());

    notificationController = new NotificationHelper(notificationManager);

    name = StringDecryptor._se_v1("");
    // Binds the channel to this engine's Dart executor, so Dart calls on that name reach
    // onMethodCall.
    channel =  new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), name.intern());
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is cleared, which stops further calls; the channel and helpers stay
    // referenced.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    String method = call.method;
    // Names are checked in order, and the first match answers and returns.
    if (method.equals(StringDecryptor._se_v1("").intern())) {
      sendRingVolume(result);
      return;
    }
    if (method.equals(StringDecryptor._se_v1("").intern())) {
      sendDndEnabled(result);
      return;
    }
    if (method.equals(StringDecryptor._se_v1("").intern())) {
      sendCallVolume(result);
      return;
    }
    if (method.equals(StringDecryptor._se_v1("").intern())) {
      sendMediaVolume(result);
      return;
    }
    if (method.equals(StringDecryptor._se_v1("").intern())) {
      sendRingerMode(result);
      return;
    }
    if (method.equals(StringDecryptor._se_v1("").intern())) {
      notificationController.openDndSettings(context);
      // Opening the settings has no value to report, so null signals completion.
      result.success(null);
      return;
    }

    // Any unmatched name tells Dart that the method does not exist.
    result.notImplemented();
  }
}
