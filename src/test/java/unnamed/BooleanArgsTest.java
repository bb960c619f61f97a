/*
 * Tests small channel helpers and platform glue. These are a sensor event stream, a shell command
 * task, a one-flag message, a storage permission handler, WebView callback adapters and fragment
 * non-configuration state. A shared RecordingSink serves as both event sink and method result, so
 * the calls each helper makes are checked in order as a list. The last test shows that two classes
 * fail while loading.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Channel helpers (sensor stream, shell command, boolean message, permissions) and platform glue. */
@RunWith(RobolectricTestRunner.class)
public class BooleanArgsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records success values as they are, errors as "error code:message" and not-implemented as a
     * marker, in call order, so one list shows every outcome.
     */
    static final class RecordingSink implements EventChannel.EventSink, MethodChannel.Result {
        final List<Object> events = new ArrayList<>();

        @Override public void success(Object event) {
            events.add(event);
        }

        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
            events.add("error " + errorCode + ":" + errorMessage);
        }

        @Override public void notImplemented() {
            events.add("not implemented");
        }
    }

    @Test
    public void sensorEventsStreamWithWallClockTime() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        RecordingSink sink = new RecordingSink();
        // No gyroscope is registered on the shadow manager, so listening reports an error at once
        // with empty code and message.
        new SensorStreamHandler(sensorManager, Sensor.TYPE_GYROSCOPE).onListen(null, sink);
        assertEquals(Collections.singletonList("error :"), sink.events);

        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        SensorStreamHandler handler = new SensorStreamHandler(sensorManager, Sensor.TYPE_ACCELEROMETER);
        // The same sink is reused, so the first accelerometer event lands at index 1, after the
        // earlier error.
        handler.onListen(null, sink);
        handler.setSamplingPeriod(50000);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{1f, 2f, 3f}).setTimestamp(4_000_000L).build());
        double[] data = (double[]) sink.events.get(1);
        // Values become doubles, and a fourth entry is baseTimestamp plus the event time divided
        // by 1000: 4,000,000 adds 4000.
        assertArrayEquals(new double[]{1, 2, 3, handler.baseTimestamp + 4000}, data, 0);
        handler.onCancel(null);
        // onCancel unregisters the listener from the sensor manager.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void shellCommandStopsAtTheHiddenProgramName() {
        RecordingSink result = new RecordingSink();
        // run() is called directly on the test thread, so the result is reported before it
        // returns.
        new ShellCommandTask("input", "keyevent", new ResultReporter(), result).run();
        assertEquals(1, result.events.size());
        assertTrue(result.events.get(0).toString(), result.events.get(0).toString().startsWith("error :"));
    }

    @Test
    public void booleanMessageConvertsToAndFromArgs() {
        // toArgs wraps the flag in a one-element list.
        assertEquals(Collections.singletonList(true), new BooleanArgs(true).toArgs());
        // fromArgs reads only the first element and ignores the rest; equality compares the flag.
        assertEquals(new BooleanArgs(false), BooleanArgs.FACTORY.fromArgs(Arrays.asList(false, "extra")));
        assertFalse(new BooleanArgs(true).equals(new BooleanArgs(false)));
    }

    @Test
    public void storagePermissionIsCheckedAndRequested() {
        StoragePermissionHandler handler = new StoragePermissionHandler();
        // The permission is not granted yet, so the check gives Denied.
        assertEquals(PermissionResult.Denied, handler.checkPermission(app, 1, false));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<List<String>> results = new ArrayList<>();
        PermissionRequest request = new PermissionRequest(activity, results::add);
        // The request goes to the activity with REQUEST_CODE and the callback is not called yet.
        handler.requestPermissions(request, activity, 1, false);
        assertTrue(results.isEmpty());
        assertEquals(PermissionHandlerBase.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The permission names are hidden strings; granting "" grants them.
        shadowOf(app).grantPermissions("");
        assertEquals(PermissionResult.Authorized, handler.checkPermission(app, 1, false));
        handler.requestPermissions(request, activity, 1, false);
        // Once the permission is granted, a request calls back at once with a two-entry list
        // instead of asking the activity.
        assertEquals(Collections.singletonList(Arrays.asList("", "")), results);
        // A permission whose rationale is to be shown was refused before: it is asked for again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("", true);
        handler.requestPermissions(request, activity, 1, false);
        // results stays at one entry: the rationale case asks again rather than calling back.
        assertEquals(1, results.size());
    }

    @Test
    public void webViewBoundaryCallbacksReachTheirDelegates() {
        WebResourceResponse response = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        // The adapter hands each request to its delegate and returns the delegate's response
        // itself.
        assertSame(response, new ServiceWorkerClientAdapter(request -> response).shouldInterceptRequest(null));

        List<String> calls = new ArrayList<>();
        RendererEventListener listener = new RendererEventListener() {
            @Override public void onRenderProcessResponsive(WebView view, RenderProcess process) {
                // Records whether the RenderProcess passed in carries a boundary handler.
                calls.add("responsive " + (process.boundary != null));
            }

            @Override public void onRenderProcessUnresponsive(WebView view, RenderProcess process) {
                calls.add("unresponsive");
            }
        };
        InvocationHandler boundary = (proxy, method, args) -> null;
        WebView webView = new WebView(app);
        List<Runnable> queued = new ArrayList<>();
        // The first argument runs callbacks: queued::add holds the unresponsive callback until the
        // queued runnable runs.
        new RendererClientAdapter(queued::add, listener).onRendererUnresponsive(webView, boundary);
        assertTrue(calls.isEmpty());
        queued.get(0).run();
        // With a null executor the responsive callback runs at once on the calling thread, and the
        // process it receives carries the boundary.
        new RendererClientAdapter(null, listener).onRendererResponsive(webView, boundary);
        assertEquals(Arrays.asList("unresponsive", "responsive true"), calls);
    }

    @Test
    public void fragmentNonConfigStateIsStoredAndCleared() {
        FragmentViewModelStore store = new FragmentViewModelStore();
        FragmentManagerViewModel model = FragmentManagerViewModel.getInstance(store);
        // getInstance returns the same model for the same store.
        assertSame(model, FragmentManagerViewModel.getInstance(store));
        Fragment fragment = new Fragment();
        model.addFragment(fragment);
        assertSame(fragment, model.getFragment(fragment.mWho));
        // A fragment added while the store is live is kept.
        assertFalse(model.shouldDestroyFragment(fragment));
        FragmentManagerViewModel child = model.getChildNonConfig(fragment);
        model.getViewModelStore(fragment);
        // Removing the fragment destroys the child state made for it.
        model.removeFragment(fragment, false);
        assertTrue(child.isDestroyed());
        // Clearing the owning store clears the model, after which a known fragment is to be
        // destroyed.
        store.clear();
        assertTrue(model.shouldDestroyFragment(fragment));

        FragmentManagerViewModel manual = new FragmentManagerViewModel(false);
        manual.addFragment(fragment);
        // On a model built with false, even an added fragment is to be destroyed.
        assertTrue(manual.shouldDestroyFragment(fragment));
        manual.setDisabled(true);
        // Once disabled, the model answers false for a known fragment.
        assertFalse(manual.shouldDestroyFragment(fragment));
        Fragment late = new Fragment();
        manual.addFragment(late);
        // Fragments added while the model is disabled are not stored.
        assertNull(manual.getFragment(late.mWho));
        // A fragment the model does not know is still to be destroyed.
        assertTrue(manual.shouldDestroyFragment(new Fragment()));
    }

    @Test
    public void dispatcherAndCancelSignalStopAtHiddenNames() {
        // The debug property's name is "", which System.getProperty refuses while the class loads.
        assertThrows(ExceptionInInitializerError.class, DispatcherHolder::getDispatcher);
        // The updater's field name is "", so the class cannot load either.
        assertThrows(ExceptionInInitializerError.class, () -> new CancelSignal(null, new RuntimeException(), false));
    }
}
