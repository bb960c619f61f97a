/*
 * Tests a plugin that shares configuration across engines. A config sent from Dart on one engine
 * is stored in a static field and sent back to every engine whose plugin instance is still
 * registered. Setup attaches one instance to each of two engines. The static state is reset first,
 * because it outlives any one test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MethodChannelPluginTest {
  private FlutterEngine first;
  private FlutterEngine second;

  @Before
  public void attachToTwoEngines() {
    // Both fields are static, so earlier tests could leave a config or stale instances behind.
    MethodChannelPlugin.config = null;
    MethodChannelPlugin.instances.clear();
    first = new FlutterEngine(RuntimeEnvironment.getApplication());
    second = new FlutterEngine(RuntimeEnvironment.getApplication());
    first.getPlugins().add(new MethodChannelPlugin());
    second.getPlugins().add(new MethodChannelPlugin());
  }

  @Test
  public void configIsStoredAndBroadcastToEveryEngine() {
    Map<String, Object> config = Collections.singletonMap("theme", "dark");

    // The config is sent as the one element of the argument list.
    DartExecutor.Reply reply = first.getDartExecutor().fromDart("", "", List.of(config));

    assertTrue(reply.answered);
    // The call is answered with a null success value.
    assertNull(reply.value);
    // The map is stored by reference.
    assertSame(config, MethodChannelPlugin.config);
    // Every attached engine, including the sender, gets the same call back once.
    for (FlutterEngine engine : new FlutterEngine[] {first, second}) {
      assertEquals(1, engine.getDartExecutor().sent.size());
      assertEquals("", engine.getDartExecutor().sent.get(0).call().method);
      assertEquals(List.of(config), engine.getDartExecutor().sent.get(0).call().arguments);
    }
  }

  @Test
  public void otherCallsAreNotImplementedAndDetachedEnginesGetNoEvents() {
    assertTrue(first.getDartExecutor().fromDart("", "unknown", null).notImplemented);

    // Destroying second unregisters its instance, so the broadcast that follows reaches only
    // first.
    second.destroy();
    first.getDartExecutor().fromDart("", "", List.of(Collections.emptyMap()));

    assertEquals(1, first.getDartExecutor().sent.size());
    assertTrue(second.getDartExecutor().sent.isEmpty());
  }
}
