// Stand-in for CameraX's per-lens configuration provider
package androidx.camera.core;

public interface r<T> {
    T a(CameraX.LensFacing lensFacing);
}
