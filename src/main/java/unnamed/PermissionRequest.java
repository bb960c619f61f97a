package unnamed;

import android.app.Activity;

// A permission request: the activity that asks, and the callback for its result
public final class PermissionRequest {
    public final Activity activity;
    private final PermissionCallback callback;

    public PermissionRequest(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public PermissionCallback callback() {
        return callback;
    }
}
