/*
 * Reports storage access as authorized only when two runtime permissions are both granted and
 * neither needs a rationale. checkPermission maps hasPermissions to Authorized or Denied.
 * requestPermissions passes the two-permission list straight to the request's callback when access
 * is already held, and otherwise hands it to the base class's default request helper.
 * hasLegacyAccess returns true for any non-null context.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.List;

public class StoragePermissionHandler extends PermissionHandlerBase {
   /**
    * The companion holds no state.
    */
   public static final Companion Companion = new Companion(null);

   @Override
   public boolean hasLegacyAccess(Context context) {
      Preconditions.checkNotNull(context, StringDecryptor._se_v1("").intern());
      return true;
   }

   @Override
   public PermissionResult checkPermission(Application application, int type, boolean flag) {
      Preconditions.checkNotNull(application, StringDecryptor._se_v1("").intern());
      return this.hasPermissions(application, type) ? PermissionResult.Authorized : PermissionResult.Denied;
   }

   @Override
   public void requestPermissions(PermissionRequest request, Context context, int type, boolean flag) {
      Preconditions.checkNotNull(request, StringDecryptor._se_v1("").intern());
      Preconditions.checkNotNull(context, StringDecryptor._se_v1("").intern());
      // The list is built before the check, so both branches report the same two permissions.
      List permissions = ListUtils.asList(new String[]{StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()});
      if (this.hasPermissions(context, type)) {
         PermissionCallback callback = request.callback();
         // A request with no callback drops the already-granted result silently.
         if (callback != null) {
            callback.onResult(permissions);
         }
      } else {
         // base request with its default arguments
         PermissionHandlerBase.requestPermissionsWithDefaults(this, request, permissions, 0, 4, null);
      }
   }

   public boolean hasPermissions(Context context, int type) {
      Preconditions.checkNotNull(context, StringDecryptor._se_v1("").intern());
      String permission = StringDecryptor._se_v1("").intern();
      // Each of the two permissions must be granted and must not need a rationale, so all four
      // tests must pass.
      boolean grantedWithoutRationale = checkSelf(context, permission) && !shouldShowRationale(context, permission);
      boolean rationale = shouldShowRationale(context, StringDecryptor._se_v1("").intern());
      // For example, if the first permission is granted with no rationale and the second is
      // granted but needs a rationale, the result is false.
      return grantedWithoutRationale && checkSelf(context, StringDecryptor._se_v1("").intern()) && !rationale;
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * The marker argument is ignored; this just calls the no-argument constructor.
       */
      public Companion(ConstructorMarker marker) {
         this();
      }
   }
}
