// Stand-in for CameraX's entry (an AAR-only library, here under its shrunk names): the lens kinds,
// the default lens, and a camera's sensor rotation relative to a display rotation.
package androidx.camera.core;

import android.hardware.Camera;

public final class CameraX {
    public enum LensFacing {
        FRONT, BACK
    }

    public static LensFacing l() {
        return LensFacing.BACK;
    }

    public static Info g(String cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(cameraId), info);
        return new Info(info.orientation);
    }

    public static final class Info {
        private final int sensorOrientation;

        Info(int sensorOrientation) {
            this.sensorOrientation = sensorOrientation;
        }

        // Degrees from the display's rotation (a Surface.ROTATION_* value) to the sensor's
        public int a(int displayRotation) {
            return (sensorOrientation - displayRotation * 90 + 360) % 360;
        }
    }
}
