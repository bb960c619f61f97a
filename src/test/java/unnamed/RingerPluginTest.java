/*
 * Tests a ringer plugin that answers Dart calls with ring, call and media volumes, the ringer mode
 * and Do Not Disturb access. It reads these through audio and notification helpers that the tests
 * put on the plugin's fields after attaching. Without Do Not Disturb access, or without a helper,
 * a call gets an error reply instead of a value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.media.AudioManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingerPluginTest {
  private final Application context = RuntimeEnvironment.getApplication();
  private final AudioManager audioManager = context.getSystemService(AudioManager.class);
  private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
  private FlutterEngine engine;
  private RingerPlugin plugin;

  @Before
  public void attach() {
    engine = new FlutterEngine(context);
    plugin = new RingerPlugin();
    engine.getPlugins().add(plugin);
  }

  @Test
  public void channelAnswersRingVolumeOnlyWithDoNotDisturbAccess() {
    // The helpers are set after attaching so the plugin uses the test's managers.
    plugin.audioController = new AudioHelper(audioManager);
    plugin.notificationController = new NotificationHelper(notificationManager);
    audioManager.setStreamVolume(AudioManager.STREAM_RING, 4, 0);

    shadowOf(notificationManager).setNotificationPolicyAccessGranted(false);
    // The same call is made without and then with Do Not Disturb access.
    DartExecutor.Reply denied = engine.getDartExecutor().fromDart("", "", null);
    shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
    DartExecutor.Reply granted = engine.getDartExecutor().fromDart("", "", null);

    // The error's code and details are hidden strings: only the missing value tells it from an answer.
    assertEquals("", denied.errorDetails);
    assertEquals(null, denied.value);
    // With access, the reply is the ring volume set above, 4.
    assertEquals(4, granted.value);
    // Any other method name is not implemented.
    assertTrue(engine.getDartExecutor().fromDart("", "unknown", null).notImplemented);
  }

  @Test
  public void sendMethodsReadStreamsRingerModeAndAccess() {
    DartExecutor.Reply noService = new DartExecutor.Reply();
    // Before any helper is set, the send method replies with an error instead of throwing.
    plugin.sendRingerMode(noService);
    assertEquals("", noService.errorDetails);

    plugin.audioController = new AudioHelper(audioManager);
    plugin.notificationController = new NotificationHelper(notificationManager);
    shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
    // Each stream gets its own volume, so the replies show which stream each method reads.
    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, 0);
    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

    DartExecutor.Reply call = new DartExecutor.Reply();
    DartExecutor.Reply media = new DartExecutor.Reply();
    DartExecutor.Reply mode = new DartExecutor.Reply();
    DartExecutor.Reply dnd = new DartExecutor.Reply();
    plugin.sendCallVolume(call);
    plugin.sendMediaVolume(media);
    plugin.sendRingerMode(mode);
    plugin.sendDndEnabled(dnd);

    assertEquals(2, call.value);
    assertEquals(6, media.value);
    // The mode names are hidden strings: a known mode is "".
    assertEquals("", mode.value);
    // The Do Not Disturb access granted above comes back as true.
    assertEquals(true, dnd.value);
  }
}
