// Stand-in for CameraX's lens-to-camera-id resolver
package androidx.camera.core;

public interface j {
    String b(CameraX.LensFacing lensFacing);
}
