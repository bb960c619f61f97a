// Stand-in for the engine's plugin registry: add attaches a plugin at once (a failure reaches the caller),
// and an attached activity reaches the ActivityAware plugins.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the embedding, where the plugin registry is an interface and activity attach and detach
 * go through a separate control surface that also takes a lifecycle, this class does both.
 */
public class PluginRegistry {
    private final FlutterEngine engine;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));
        plugins.put(plugin.getClass(), plugin);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    /** The attached plugins, in the order they were added. */
    public List<FlutterPlugin> getAll() {
        return new ArrayList<>(plugins.values());
    }

    public void attachToActivity(Activity activity) {
        activityBinding = () -> activity;
        for (FlutterPlugin plugin : getAll()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        activityBinding = null;
        for (FlutterPlugin plugin : getAll()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin plugin : getAll()) {
            plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(engine));
        }
        plugins.clear();
    }
}
