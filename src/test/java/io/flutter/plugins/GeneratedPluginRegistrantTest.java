/*
 * Checks that plugin registration carries on past one failing plugin. An engine whose platform
 * view registry is null is passed to the generated registrant. The test then reads the Robolectric
 * error log and the engine's plugin set to see which plugins were added.
 */
package io.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.PlatformViewPlugin;
import unnamed.RingerPlugin;
import unnamed.ScreenStatePlugin;

@RunWith(RobolectricTestRunner.class)
public class GeneratedPluginRegistrantTest {
  @Test
  public void failingPluginIsLoggedAndTheRestAreAdded() {
    // Returning null makes the plugin that registers a view factory fail with a
    // NullPointerException while it registers.
    FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication()) {
      @Override
      public PlatformViewRegistry getPlatformViewRegistry() {
        return null;
      }
    };

    GeneratedPluginRegistrant.registerWith(engine);

    List<ShadowLog.LogItem> errors = ShadowLog.getLogs().stream()
        .filter(log -> log.type == Log.ERROR).collect(Collectors.toList());
    // Exactly one error is logged, so the registrant records the failure and goes on registering
    // the other plugins.
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).throwable instanceof NullPointerException);
    assertFalse(engine.getPlugins().has(PlatformViewPlugin.class));
    // 47 plugins remain, one fewer than the 48 MainActivityTest expects when every plugin
    // attaches.
    assertEquals(47, engine.getPlugins().getAll().size());
    assertTrue(engine.getPlugins().has(RingerPlugin.class));
    assertTrue(engine.getPlugins().has(ScreenStatePlugin.class));
  }
}
