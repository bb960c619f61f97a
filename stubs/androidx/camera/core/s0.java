// Stand-in for CameraX's session configuration and its builder (template type only)
package androidx.camera.core;

public final class s0 {
    public int templateType;

    public static final class b {
        private final s0 config = new s0();

        public b p(int templateType) {
            config.templateType = templateType;
            return this;
        }

        public s0 k() {
            return config;
        }
    }
}
