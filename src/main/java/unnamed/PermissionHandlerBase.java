/*
 * Base class for per-version media permission handlers. Subclasses decide legacy access and how to
 * check and request permissions. The shared helpers test one permission, decide whether a
 * rationale applies, and send the actual request through the request's activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.List;

// Checks and requests the media permissions of one Android version
public abstract class PermissionHandlerBase {
    /**
     * The request code used when a caller leaves it to the default.
     */
    public static final int REQUEST_CODE = 3001;

    public abstract boolean hasLegacyAccess(Context context);

    public abstract PermissionResult checkPermission(Application application, int type, boolean flag);

    public abstract void requestPermissions(PermissionRequest request, Context context, int type, boolean flag);

    public boolean checkSelf(Context context, String permission) {
        // Context.checkSelfPermission needs API 23 or later.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRationale(Context context, String permission) {
        // Only an Activity can tell whether to show a rationale; any other context gives false.
        return context instanceof Activity && ((Activity) context).shouldShowRequestPermissionRationale(permission);
    }

    // Asks the request's activity for the permissions; bit 2 of the mask selects the default request code
    public static void requestPermissionsWithDefaults(PermissionHandlerBase base, PermissionRequest request, List<String> permissions, int requestCode, int mask, Object marker) {
        // With bit 4 set, requestCode is ignored and 3001 is used: mask 4 with code 7 sends 3001,
        // while mask 0 sends 7. The base and marker arguments are never read.
        request.activity.requestPermissions(permissions.toArray(new String[0]), (mask & 4) != 0 ? REQUEST_CODE : requestCode);
    }
}
