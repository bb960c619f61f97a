// Stand-in for CameraX's capture configuration and its builder (template type only)
package androidx.camera.core;

public final class n {
    public int templateType;

    public static final class a {
        private final n config = new n();

        public a m(int templateType) {
            config.templateType = templateType;
            return this;
        }

        public n e() {
            return config;
        }
    }
}
