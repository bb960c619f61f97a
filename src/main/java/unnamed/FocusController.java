/*
 * Drives repeated camera autofocus on a timer through a Handler loop. The constructor calls start,
 * which runs one autofocus when the current focus mode is in a fixed set and the settings allow
 * it. When focus completes, the callback posts to the handler, clears the busy flag and queues a
 * message 2000 ms later. That message starts the next autofocus, so the cycle repeats until stop.
 * Stop sets a flag that blocks both new autofocus runs and new messages.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.ArrayList;
import java.util.Collection;

public final class FocusController {

  public static final String TAG = "";

  /**
   * Fixed at class load; a camera whose current focus mode is not in this set never gets autofocus
   * from this class.
   */
  public static final Collection<String> FOCUS_MODES = new ArrayList<String>(2);
  static {
    FOCUS_MODES.add(StringDecryptor.decrypt("").intern());
    FOCUS_MODES.add(StringDecryptor.decrypt("").intern());
  }

  public final Camera camera;
  public final boolean autoFocusSupported;
  public final Camera.AutoFocusCallback autoFocusCallback;
  public boolean focusing;
  /**
   * The message what code for the focus timer; handleMessage ignores every other code by returning
   * false.
   */
  public int focusMessageId = 1;
  public Handler handler;
  public boolean stopped;

  public FocusController(Camera camera, CameraSettings settings) {
    // messageCallback is a field initializer, so it is already set when this constructor body
    // runs; Handler(Callback) binds to the constructing thread's Looper.
    handler = new Handler(messageCallback);
    this.camera = camera;
    String focusMode = camera.getParameters().getFocusMode();
    // Both conditions must hold; otherwise startAutoFocus returns at once and no cycle begins.
    this.autoFocusSupported = settings.c() && FOCUS_MODES.contains(focusMode);
    Log.i(TAG,StringDecryptor.decrypt("").intern() + focusMode + StringDecryptor.decrypt("").intern() + this.autoFocusSupported);
    autoFocusCallback = new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera camera) {
        // Moves the state change onto the handler's thread before scheduling the next run.
        handler.post(() -> {
            focusing = false;
            scheduleFocusMessage();
        });
      }
    };

    start();
  }

  /**
   * hasMessages keeps at most one pending timer, and the stopped check stops a late callback from
   * restarting the cycle after stop.
   */
  public final synchronized void scheduleFocusMessage() {
    if (!stopped && !handler.hasMessages(focusMessageId)) {
      Message message = handler.obtainMessage(focusMessageId);
      this.handler.sendMessageDelayed(message, 2000L);
    }
  }

  public final void cancelFocusMessage() {
    this.handler.removeMessages(focusMessageId);
  }

  public final Handler.Callback messageCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what ==focusMessageId) {
        startAutoFocus();
        return true;
      }
      return false;
    }
  };

  public final void startAutoFocus() {
    // focusing keeps a second autoFocus call from starting while one is still running.
    if (!autoFocusSupported || stopped || focusing) {
      return;
    }

    try {
      camera.autoFocus(autoFocusCallback);
      focusing = true;
    } catch (RuntimeException re) {
      Log.w(TAG, StringDecryptor.decrypt("").intern(), re);
      // A failed start is retried through the same 2000 ms timer instead of ending the cycle.
      scheduleFocusMessage();
    }
  }

  public void start() {
    stopped = false;
    startAutoFocus();
  }


  /**
   * Clears focusing and removes pending messages so nothing fires after stop; cancelAutoFocus is
   * only called when autofocus was ever possible.
   */
  public void stop() {
    stopped = true;
    focusing = false;
    cancelFocusMessage();
    if (autoFocusSupported) {
      try {
        camera.cancelAutoFocus();
      } catch (RuntimeException re) {
        Log.w(TAG, StringDecryptor.decrypt("").intern(), re);
      }
    }
  }

}
