/*
 * Attaches a fixed list of Flutter plugins, both library plugins and ones from the unnamed
 * package, to a FlutterEngine through the engine's plugin registry. The single static entry point
 * creates each plugin with its no-argument constructor and passes it to getPlugins().add, one
 * plugin per try block, in the order written. A log tag is computed once up front and shared by
 * every failure log, while each failure message is fetched anew inside its own catch. No state is
 * kept between calls; the method works only on its argument.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecryptor;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import unnamed.IntentHandlerPlugin;
import unnamed.NotificationTapPlugin;
import unnamed.DeepLinkPlugin;
import unnamed.PlatformInfoPlugin;
import unnamed.ServiceAwarePlugin;
import unnamed.ChannelCodecPlugin;
import unnamed.MethodChannelPlugin;
import unnamed.StorageAccessPlugin;
import unnamed.ScreenStatePlugin;
import unnamed.BasicMessagePlugin;
import unnamed.ActivityAwarePlugin;
import unnamed.EventChannelPlugin;
import unnamed.AssetLookupPlugin;
import unnamed.LifecycleAwarePlugin;
import unnamed.PermissionResultPlugin;
import unnamed.ConnectivityStatePlugin;
import unnamed.ActivityResultPlugin;
import unnamed.RingerPlugin;
import unnamed.NewIntentPlugin;
import unnamed.PlatformViewPlugin;
import unnamed.TextureRegistryPlugin;
import unnamed.ClipboardAccessPlugin;
import unnamed.FlutterChannelPlugin;
import unnamed.BroadcastReceiverPlugin;
import unnamed.DeviceInfoPlugin;
import unnamed.ContentProviderPlugin;
import unnamed.KeyboardStatePlugin;
import unnamed.BinaryMessengerPlugin;
import unnamed.ShareTargetPlugin;
import unnamed.ForegroundServicePlugin;
import unnamed.LifecycleObserverPlugin;

/**
 * Registers each plugin with the engine; a plugin that fails to register is
 * logged and the remaining ones are still added.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Returns normally even when every registration failed, so the log is the only sign of failure.
   * Because the engine is dereferenced inside each try, a null engine gives 48 caught
   * NullPointerExceptions and 48 error logs rather than a thrown exception.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // Interned once and reused as the tag for every Log.e call below, so all registration failures
    // share one tag; intern yields the canonical pooled instance of the string.
    String tagPrefix = StringDecryptor._se_v1("").intern();
    // The constructor call runs inside the block, so an Exception thrown while building the plugin
    // is caught the same way as one thrown from add. Only Exception is caught: an Error such as a
    // LinkageError escapes the method and leaves every later plugin in the list unregistered.
    try {
      // Adding to the engine's registry calls the plugin's onAttachedToEngine, and ActivityAware
      // plugins are also attached to an activity already bound to the engine. Plugins therefore
      // attach in the textual order of this method, so moving a block changes when that plugin
      // starts relative to the others.
      flutterEngine.getPlugins().add(new ActivityAwarePlugin());
    } catch (Exception e) {
      // The exception is passed as the third argument so its stack trace is logged with the
      // message; the code neither removes nor retries the failed plugin and simply moves on to the
      // next block.
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ServiceAwarePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MethodChannelPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // Library plugins are interleaved with the unnamed-package ones rather than grouped, so
      // position in this list, not import order, decides when each one attaches.
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new EventChannelPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new BasicMessagePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new BinaryMessengerPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new TextureRegistryPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AssetLookupPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LifecycleAwarePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ActivityResultPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PermissionResultPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new NewIntentPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // Every block builds a new instance on each call, so calling registerWith for a second
      // engine gives that engine its own plugin objects instead of sharing the first engine's.
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new BroadcastReceiverPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ContentProviderPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // Every catch uses the same message expression, so the logged stack trace is what tells
      // which block failed.
      flutterEngine.getPlugins().add(new ForegroundServicePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterChannelPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ConnectivityStatePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ChannelCodecPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // A failure here is isolated like the others: later plugins still attach, so the engine can
      // end up holding any subset of this list.
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LifecycleObserverPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ShareTargetPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PlatformInfoPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PlatformViewPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new IntentHandlerPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new KeyboardStatePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new StorageAccessPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // Each caught failure produces exactly one Log.e call, so two failing blocks give two error
      // entries while the other 46 adds are still attempted.
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new RingerPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new DeviceInfoPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ClipboardAccessPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new NotificationTapPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new DeepLinkPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // Near the end of the list, this block runs only if no Error escaped from any block above
      // it.
      flutterEngine.getPlugins().add(new VideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      // Last registration; after its catch the method returns, having attempted each block exactly
      // once.
      flutterEngine.getPlugins().add(new ScreenStatePlugin());
    } catch (Exception e) {
      Log.e(tagPrefix, StringDecryptor._se_v1("").intern(), e);
    }
  }
}
