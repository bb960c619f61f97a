/*
 * Checks that a channel plugin attached to an engine answers every call as not implemented, throws
 * on a null call, and stops answering once the engine is destroyed.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelPluginTest {
  @Test
  public void everyCallIsNotImplementedUntilDetached() {
    FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    FlutterChannelPlugin plugin = new FlutterChannelPlugin();
    engine.getPlugins().add(plugin);

    // Any method on this channel, whatever its arguments, gets notImplemented.
    assertTrue(engine.getDartExecutor().fromDart("", "anything", 1).notImplemented);
    // A null call throws before any reply is made.
    assertThrows(NullPointerException.class, () -> plugin.onMethodCall(null, new DartExecutor.Reply()));

    engine.destroy();
    // After destroy the handler is removed, so the message goes unanswered.
    assertFalse(engine.getDartExecutor().fromDart("", "anything", 1).answered);
  }
}
