/*
 * Builds a capture configuration for one lens facing. Method a first fills a builder with a
 * default setting of 1, the still-capture request template from CameraDevice and two singleton
 * unpackers. It then resolves a camera id for the lens and sets the display rotation and an aspect
 * ratio derived from it. Any exception in that second stage is only logged, so a configuration is
 * still returned, just without the rotation or ratio that was not reached.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.util.Log;
import android.util.Rational;
import android.view.WindowManager;

import androidx.camera.core.CameraX;
import androidx.camera.core.j;
import androidx.camera.core.o0;
import androidx.camera.core.r;

import apkmanager.stringen.v1.StringDecryptor;

public final class ImageCaptureConfigProvider implements r<o0> {
    public static final Rational ASPECT_RATIO_4_3 = new Rational(4, 3);
    public static final Rational ASPECT_RATIO_3_4 = new Rational(3, 4);
    public final j cameraIdResolver;
    public final WindowManager windowManager;

    public ImageCaptureConfigProvider(j resolver, Context context) {
        cameraIdResolver = resolver;
        windowManager = (WindowManager) context.getSystemService(StringDecryptor._se_v1("").intern());
    }

    @Override
    public o0 a(CameraX.LensFacing lens) {
        o0.a builder = ((o0.a) null).d(androidx.camera.core.n0.n.a(lens));
        androidx.camera.core.s0.b settingsBuilder = new androidx.camera.core.s0.b();
        int sizeDefault = 1;
        settingsBuilder.p(sizeDefault);
        builder.h(settingsBuilder.k());
        builder.k(SessionOptionUnpacker.INSTANCE);

        androidx.camera.core.n.a configBuilder = new androidx.camera.core.n.a();
        configBuilder.m(CameraDevice.TEMPLATE_STILL_CAPTURE);
        builder.g(configBuilder.e());
        builder.f(CaptureOptionUnpacker.INSTANCE);

        try {
            // A null lens is swapped for the value from CameraX before the id lookup, so the lens
            // set and the id used below refer to that value.
            if (lens == null) {
                lens = CameraX.l();
            }
            String cameraId = cameraIdResolver.b(lens);
            if (cameraId != null) {
                builder.i(lens);
            }
            int displayToSensor = windowManager.getDefaultDisplay().getRotation();
            // The value computed here from the display rotation picks the ratio below: 90 or 270
            // gives 3:4, while 0 or 180 gives 4:3.
            int sensorOrientation = CameraX.g(cameraId).a(displayToSensor);
            // A sideways sensor needs the portrait aspect ratio
            boolean isRotated = sensorOrientation == 90 || sensorOrientation == 270;
            builder.q(displayToSensor);
            builder.m(isRotated ? ASPECT_RATIO_3_4 : ASPECT_RATIO_4_3);
        } catch (Exception e) {
            Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
        return builder.a();
    }
}
