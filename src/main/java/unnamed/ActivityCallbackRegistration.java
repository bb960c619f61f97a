/*
 * Pairs an Application with activity lifecycle callbacks so they can later be detached from that
 * same application; registering them is left to the caller.
 */
package unnamed;

import android.app.Application;

import apkmanager.stringen.v1.StringDecryptor;

public final class ActivityCallbackRegistration {
  public final Application application;
  public final Application.ActivityLifecycleCallbacks callbacks;

  public ActivityCallbackRegistration(
      Application application,
      Application.ActivityLifecycleCallbacks callbacks) {
    Preconditions.checkNotNull(application, StringDecryptor.decrypt("").intern());
    Preconditions.checkNotNull(callbacks, StringDecryptor.decrypt("").intern());

    this.application = application;
    this.callbacks = callbacks;
  }

  /**
   * Removes the stored callbacks from the stored application, not from any other.
   */
  public void unregister() {
    application.unregisterActivityLifecycleCallbacks(callbacks);
  }
}
