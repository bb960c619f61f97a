/*
 * Streams readings from one Android sensor type to Flutter over an EventChannel. onListen looks up
 * the default sensor and registers a listener that pushes each reading as a double array, and
 * onCancel unregisters it. The sampling period starts at 200000 microseconds. Changing it while
 * streaming re-registers the same listener. Event timestamps go from boot-relative nanoseconds to
 * wall-clock microseconds using an offset fixed at construction.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import apkmanager.stringen.v1.H33dc6ddd;

import io.flutter.plugin.common.EventChannel;

public final class SensorStreamHandler implements EventChannel.StreamHandler {
    public final SensorManager sensorManager;
    public final int sensorType;
    public Sensor sensor;
    public SensorEventListener listener;
    /**
     * Microseconds, passed unchanged to registerListener.
     */
    public int samplingPeriodUs;
    /**
     * Computed once, so later wall-clock changes don't move it. Example: 1,000,000 ms wall time
     * and 50 s since boot give 1,000,000,000 − 50,000,000 = 950,000,000 µs.
     */
    public long baseTimestamp;

    public SensorStreamHandler(SensorManager sensorManager, int sensorType) {
        Preconditions.checkNotNullParameter(sensorManager, H33dc6ddd._se_v1("").intern());
        this.sensorManager = sensorManager;
        this.sensorType = sensorType;
        // Wall-clock time of boot in microseconds, added to event timestamps
        this.baseTimestamp = System.currentTimeMillis() * 1_000 - SystemClock.elapsedRealtimeNanos() / 1000;
        this.samplingPeriodUs = 200000;
    }

    public final SensorEventListener createListener(EventChannel.EventSink eventSink) {
        return new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Preconditions.checkNotNullParameter(sensor, H33dc6ddd._se_v1("").intern());
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                Preconditions.checkNotNullParameter(event, H33dc6ddd._se_v1("").intern());
                // One slot per sensor value plus a trailing slot for the timestamp. Example: three
                // values give a four-element array with the timestamp last.
                double[] data = new double[event.values.length + 1];
                float[] values = event.values;
                Preconditions.checkNotNullExpressionValue(values, H33dc6ddd._se_v1("").intern());

                int index = 0;

                for (float value : values) {
                    data[index++] = value;
                }

                // Nanoseconds are divided down to microseconds, then the boot offset is added.
                // Example: 60,000,000,000 ns becomes 60,000,000 µs, plus 950,000,000 gives
                // 1,010,000,000.
                long timestamp = baseTimestamp + event.timestamp / 1000;
                data[event.values.length] = timestamp;
                eventSink.success(data);
            }
        };
    }

    /**
     * Maps type numbers 1, 2, 4, 6 and 10 to names, with a default for any other. The name is used
     * only in the error message when no sensor is found.
     */
    public final String sensorTypeName(int sensorType) {
        switch (sensorType) {
            case 1:
                return H33dc6ddd._se_v1("").intern();
            case 2:
                return H33dc6ddd._se_v1("").intern();
            case 4:
                return H33dc6ddd._se_v1("").intern();
            case 6:
                return H33dc6ddd._se_v1("").intern();
            case 10:
                return H33dc6ddd._se_v1("").intern();
            default:
                return H33dc6ddd._se_v1("").intern();
        }
    }

    public final void setSamplingPeriod(int samplingPeriodUs) {
        this.samplingPeriodUs = samplingPeriodUs;
        this.reregisterListener();
    }

    /**
     * Does nothing until onListen has created a listener, and again after onCancel clears it. A
     * period set at those times is only stored and takes effect at the next onListen.
     */
    public final void reregisterListener() {
        if (listener != null) {
            sensorManager.unregisterListener(listener);
            sensorManager.registerListener(listener, this.sensor, samplingPeriodUs);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        // Dropping the listener makes later sampling-period changes no-ops until the next
        // onListen.
        if (sensor != null) {
            sensorManager.unregisterListener(listener);
            listener = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        Preconditions.checkNotNullParameter(eventSink, H33dc6ddd._se_v1("").intern());
        // The sensor is looked up again on every listen. If the device has none of this type, the
        // sink gets an error naming the type instead of any events.
        sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            listener = createListener(eventSink);
            sensorManager.registerListener(listener, this.sensor, samplingPeriodUs);
        } else {
            String sensorName = sensorTypeName(sensorType);
            String message = H33dc6ddd._se_v1("").intern() + sensorName + H33dc6ddd._se_v1("").intern();
            eventSink.error(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern(), message);
        }

    }
}
