package unnamed;

import io.flutter.embedding.android.FlutterActivity;

/** The app's start: the Flutter host activity, which creates the engine and registers the plugins. */
public class MainActivity extends FlutterActivity {
}
