/*
 * Checks that the platform view plugin registers its view factory when it attaches and keeps the
 * shared activity bridge in step with the activity lifecycle. The lifecycle covered is attach,
 * detach and reattach for a configuration change, and final detach.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformViewPluginTest {
  @Test
  public void registersFactoryAndTracksTheActivity() {
    FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    PlatformViewPlugin plugin = new PlatformViewPlugin();
    engine.getPlugins().add(plugin);
    // Attaching to the engine registers a PlatformViewFactory under the view type looked up here.
    assertTrue(engine.getPlatformViewRegistry().getFactory("") instanceof PlatformViewFactory);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    engine.attachToActivity(activity);
    assertSame(activity, ActivityBridge.instance.activity);
    // The bridge keeps both the activity and the binding it came from.
    assertSame(activity, ActivityBridge.instance.activityPluginBinding.getActivity());

    // A configuration change clears the activity.
    plugin.onDetachedFromActivityForConfigChanges();
    assertNull(ActivityBridge.instance.activity);
    ActivityPluginBinding recreated = () -> activity;
    plugin.onReattachedToActivityForConfigChanges(recreated);
    // Reattaching stores the new binding itself.
    assertSame(recreated, ActivityBridge.instance.activityPluginBinding);

    engine.detachFromActivity();
    assertNull(ActivityBridge.instance.activity);
    // A full detach clears both the activity and the binding.
    assertNull(ActivityBridge.instance.activityPluginBinding);
    // A null binding throws, as the plugin reads the activity from it unchecked.
    assertThrows(NullPointerException.class, () -> plugin.onAttachedToActivity(null));
  }
}
