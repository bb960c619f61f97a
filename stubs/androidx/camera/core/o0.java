// Stand-in for CameraX's image-capture configuration and its builder: holds what the builder is given
package androidx.camera.core;

import android.util.Rational;

/**
 * The builder setters store each value in a public field.
 */
public final class o0 {
    public CameraX.LensFacing lensFacing;
    public s0 sessionConfig;
    public n captureConfig;
    public Object sessionOptionUnpacker;
    public Object captureOptionUnpacker;
    public Integer targetRotation;
    public Rational targetAspectRatio;

    public static final class a {
        private final o0 config = new o0();

        // A builder that starts from the given configuration's values
        public static a d(o0 base) {
            // Copies only the lens facing, whereas CameraX copies every option of base.
            a builder = new a();
            builder.config.lensFacing = base.lensFacing;
            return builder;
        }

        public a h(s0 sessionConfig) {
            config.sessionConfig = sessionConfig;
            return this;
        }

        public a k(Object unpacker) {
            config.sessionOptionUnpacker = unpacker;
            return this;
        }

        public a g(n captureConfig) {
            config.captureConfig = captureConfig;
            return this;
        }

        public a f(Object unpacker) {
            config.captureOptionUnpacker = unpacker;
            return this;
        }

        public a i(CameraX.LensFacing lensFacing) {
            config.lensFacing = lensFacing;
            return this;
        }

        public a q(int rotation) {
            config.targetRotation = rotation;
            return this;
        }

        public a m(Rational aspectRatio) {
            config.targetAspectRatio = aspectRatio;
            return this;
        }

        public o0 a() {
            return config;
        }
    }
}
