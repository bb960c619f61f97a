/*
 * Drives a full high-performance WifiLock from two flags, creating the lock on the first enable
 * and routing each flag change through updateLock. Calling setActive before any enable only
 * records the flag.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import apkmanager.stringen.v1.StringDecryptor;

public final class WifiLockController {
  public final WifiManager wifiManager;
  public WifiManager.WifiLock wifiLock;
  public boolean enabled;
  public boolean active;

  public WifiLockController(Context context) {
    wifiManager =
        (WifiManager) context.getApplicationContext().getSystemService(StringDecryptor.decrypt("").intern());
  }

  public void setEnabled(boolean enabled) {
    if (enabled && wifiLock == null) {
      // Without a WifiManager the call is logged and returns early, leaving enabled unchanged.
      if (wifiManager == null) {
        Logger.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        return;
      }
      wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, StringDecryptor.decrypt("").intern());
      // Not reference-counted, so repeated acquire calls from updateLock are undone by a single
      // release.
      wifiLock.setReferenceCounted(false);
    }
    this.enabled = enabled;
    updateLock();
  }

  public void setActive(boolean active) {
    this.active = active;
    updateLock();
  }

  // Holds the lock only while both enabled and active.
  public void updateLock() {
    if (wifiLock == null) {
      return;
    }
    if (enabled && active) {
      wifiLock.acquire();
    } else {
      wifiLock.release();
    }
  }
}
