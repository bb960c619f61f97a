// Stand-in for the Flutter plugin StorageAccessPlugin, which only the plugin registrant names: it attaches and does nothing else.
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class StorageAccessPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
