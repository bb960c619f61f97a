/*
 * Maps Android output audio devices onto four route kinds (Bluetooth, wired, earpiece and speaker)
 * and reports device arrivals and departures to one listener. containsRoute polls the current
 * outputs through matchesRoute. startMonitoring stores the listener and registers this object as a
 * device callback on the given handler. The added and removed callbacks then convert each device
 * with toRoute, drop types it cannot map, and pass each resulting route to the listener.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;

public final class AndroidAudioRouteSource extends AudioDeviceCallback implements AudioRouteSource {
    public final AudioManager audioManager;
    public final Handler handler;
    /**
     * Stays null until startMonitoring runs; both device callbacks check it for null, so events
     * arriving before then are dropped.
     */
    public RouteListener listener;

    public AndroidAudioRouteSource(AudioManager audioManager, Handler handler) {
        Preconditions.checkNotNullParameter(audioManager, StringDecryptor._se_v1("").intern());
        Preconditions.checkNotNullParameter(handler, StringDecryptor._se_v1("").intern());
        this.audioManager = audioManager;
        this.handler = handler;
    }

    @Override // unnamed.AudioRouteSource
    public boolean containsRoute(AudioRoute route) {
        Preconditions.checkNotNullParameter(route, StringDecryptor._se_v1("").intern());
        // 2 = AudioManager.GET_DEVICES_OUTPUTS
        AudioDeviceInfo[] devices = this.audioManager.getDevices(2);
        Preconditions.checkNotNullExpressionValue(devices, StringDecryptor._se_v1("").intern());
        AudioDeviceInfo[] audioDeviceInfoArr = devices;
        int length = audioDeviceInfoArr.length;
        int i = 0;
        // Linear scan that returns on the first matching device; an empty device array gives
        // false.
        while (i < length) {
            AudioDeviceInfo it = audioDeviceInfoArr[i];
            i++;
            Preconditions.checkNotNullExpressionValue(it, StringDecryptor._se_v1("").intern());
            if (matchesRoute(it, route)) {
                return true;
            }
        }
        return false;
    }

    @Override // unnamed.AudioRouteSource
    public boolean startMonitoring(RouteListener routeListener) {
        Preconditions.checkNotNullParameter(routeListener, StringDecryptor._se_v1("").intern());
        this.listener = routeListener;
        // Device callbacks are delivered through the handler passed to the constructor; the method
        // reports true without checking anything.
        this.audioManager.registerAudioDeviceCallback(this, this.handler);
        return true;
    }

    // Device types: 7/8 Bluetooth SCO/A2DP, 26/27 BLE headset/speaker, 1 earpiece,
    // 2 built-in speaker, 3/4 wired headset/headphones, 22 USB headset.
    public final boolean matchesRoute(AudioDeviceInfo info, AudioRoute route) {
        Preconditions.checkNotNullParameter(info, StringDecryptor._se_v1("").intern());
        Preconditions.checkNotNullParameter(route, StringDecryptor._se_v1("").intern());
        // SCO and A2DP match on any SDK level, while the BLE headset and speaker types are tested
        // only from API 31, where those constants were introduced.
        if (route instanceof AudioRoute.BluetoothRoute) {
            if (!(info.getType() == 7 || info.getType() == 8)) {
                if (!(Build.VERSION.SDK_INT >= 31 && (info.getType() == 26 || info.getType() == 27))) {
                    return false;
                }
            }
            return true;
        }
        if (route instanceof AudioRoute.EarpieceRoute) {
            if (info.getType() != 1) {
                return false;
            }
        } else if (route instanceof AudioRoute.SpeakerRoute) {
            if (info.getType() != 2) {
                return false;
            }
        } else {
            // Any route subclass other than the four handled kinds throws
            // NoWhenBranchMatchedException instead of returning false.
            if (!(route instanceof AudioRoute.WiredRoute)) {
                throw new NoWhenBranchMatchedException();
            }
            if (info.getType() == 3 || info.getType() == 4) {
                return true;
            }
            // The USB headset type was added in API 26, so on older levels a wired route matches
            // only wired headsets and headphones.
            if (!(Build.VERSION.SDK_INT >= 26 && info.getType() == 22)) {
                return false;
            }
        }
        // Reached only after an earpiece, speaker or USB check has passed.
        return true;
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        if (addedDevices == null) {
            return;
        }
        // For example, an added array holding the built-in speaker and an unmapped device type
        // yields a single SpeakerRoute, so the listener is called once.
        Collection routes = new ArrayList();
        for (AudioDeviceInfo it : addedDevices) {
            AudioRoute route = toRoute(it);
            if (route != null) {
                routes.add(route);
            }
        }
        Iterable addedRoutes = CollectionUtils.toIterable(routes);
        // A null result ends the callback without notifying anyone.
        if (addedRoutes == null) {
            return;
        }
        for (AudioRoute addedRoute : (Iterable<AudioRoute>) addedRoutes) {
            // The listener is read again for each route, so a null listener skips every
            // notification.
            RouteListener routeListener = this.listener;
            if (routeListener != null) {
                routeListener.onRouteAdded(addedRoute);
            }
        }
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);
        if (removedDevices == null) {
            return;
        }
        Collection routes = new ArrayList();
        // Removals go through the same toRoute conversion as additions, so a removed device is
        // reported as a newly built route object.
        for (AudioDeviceInfo it : removedDevices) {
            AudioRoute route = toRoute(it);
            if (route != null) {
                routes.add(route);
            }
        }
        Iterable removedRoutes = CollectionUtils.toIterable(routes);
        if (removedRoutes == null) {
            return;
        }
        for (AudioRoute removedRoute : (Iterable<AudioRoute>) removedRoutes) {
            RouteListener routeListener = this.listener;
            if (routeListener != null) {
                routeListener.onRouteRemoved(removedRoute);
            }
        }
    }

    public final AudioRoute toRoute(AudioDeviceInfo info) {
        Preconditions.checkNotNullParameter(info, StringDecryptor._se_v1("").intern());
        if (info.getType() == 7 || info.getType() == 8) {
            // Only Bluetooth routes carry device data, the product name converted from a
            // CharSequence to a String.
            return new AudioRoute.BluetoothRoute(info.getProductName().toString());
        }
        if (Build.VERSION.SDK_INT >= 31 && (info.getType() == 26 || info.getType() == 27)) {
            return new AudioRoute.BluetoothRoute(info.getProductName().toString());
        }
        if (info.getType() == 3 || info.getType() == 4 || info.getType() == 22) {
            // Wired, earpiece and speaker routes are built with no device-specific data.
            return new AudioRoute.WiredRoute(null, 1, null);
        }
        if (info.getType() == 1) {
            return new AudioRoute.EarpieceRoute(null, 1, null);
        }
        if (info.getType() == 2) {
            return new AudioRoute.SpeakerRoute(null, 1, null);
        }
        // Null marks an unmapped type; the callbacks filter these out.
        return null;
    }
}
