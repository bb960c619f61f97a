package unnamed;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/** The activity that hosts the Flutter views, with its plugin binding, while one is attached. */
public final class ActivityBridge {
    public static final ActivityBridge instance = new ActivityBridge();

    public Activity activity;
    public ActivityPluginBinding activityPluginBinding;

    private ActivityBridge() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        this.activityPluginBinding = activityPluginBinding;
    }
}
