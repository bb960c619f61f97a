/*
 * Starts the app the way the launcher does and checks the result. It resolves the launch intent to
 * MainActivity and runs the activity through setup. It then lists and counts the plugins the
 * engine attached, checks that no error was logged, and checks the shared activity bridge and
 * plugin registry before and after the activity is destroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app's start: launches the manifest's launcher activity and prints the plugins the engine attached. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void launcherActivityStartsEngineWithEveryPlugin() {
    // instances is static and shared with other tests, so it is cleared to count only this
    // activity's plugin.
    MethodChannelPlugin.instances.clear();
    Context context = RuntimeEnvironment.getApplication();
    // Resolves the manifest's launcher entry, which must name MainActivity.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    FlutterEngine engine = controller.get().getFlutterEngine();
    List<FlutterPlugin> plugins = engine.getPlugins().getAll();
    System.out.println("Plugins attached to the engine: " + plugins.size());
    for (FlutterPlugin plugin : plugins) {
      System.out.println("  " + plugin.getClass().getName());
    }

    // 48 is the full set; GeneratedPluginRegistrantTest sees 47 when the platform view plugin
    // fails.
    assertEquals(48, plugins.size());
    assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.type == Log.ERROR));
    // The activity bridge holds the running activity while the engine is attached.
    assertSame(controller.get(), ActivityBridge.instance.activity);
    assertEquals(1, MethodChannelPlugin.instances.size());

    controller.destroy();
    assertNull(ActivityBridge.instance.activity);
    // Destroying the activity detaches the plugins, which clears the bridge and unregisters the
    // plugin instance.
    assertTrue(MethodChannelPlugin.instances.isEmpty());
  }
}
