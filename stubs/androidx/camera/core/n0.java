// Stand-in for CameraX's lens configuration holder: the base image-capture configuration of a lens
package androidx.camera.core;

public final class n0 {
    public static final class n {
        public static o0 a(CameraX.LensFacing lensFacing) {
            o0 config = new o0();
            config.lensFacing = lensFacing;
            return config;
        }
    }
}
