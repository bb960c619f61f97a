/*
 * Tests the update dialogs, the back-key listener of the download progress dialog, the
 * single-activity registry and the error-text lookup. Dialogs are shown through an AppMarketWizard
 * bound to a Robolectric activity and are expected to fail on resource lookups. ActivityRecorder
 * is a shared INSTANCE, so the test unregisters every activity it registers, which leaves it empty
 * for other tests.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {
    /**
     * Binds a fresh wizard to the activity, since show takes the wizard and not the activity.
     */
    private static AppMarketWizard wizardOn(Activity activity) {
        AppMarketWizard wizard = new AppMarketWizard();
        wizard.onBridgeActivityCreate(activity);
        return wizard;
    }

    @Test
    public void dialogsStopAtTheirHiddenResourceNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppMarketWizard wizard = wizardOn(activity);
        // layouts and texts are looked up under hidden names, which resolve to id 0
        assertThrows(Resources.NotFoundException.class, () -> new DownloadProgressDialog().show(wizard));
        assertThrows(Resources.NotFoundException.class, () -> new w().show(wizard));
        assertThrows(Resources.NotFoundException.class, () -> new x().show(wizard));
        assertEquals(0, new TitleStringProvider().getStringResId());
        assertEquals(0, new UpdateTitleResource().getStringResId());
        assertEquals(0, new UpdateMessageResource().getStringResId());
    }

    @Test
    public void progressDialogSwallowsTheFirstBackPress() {
        DownloadProgressDialog.BackKeyListener keys = new DownloadProgressDialog.BackKeyListener();
        // A plain back key-up with repeat count 0 is expected to be consumed.
        assertTrue(keys.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // changeTimeRepeat copies the event with repeat count 1, which the listener is expected to
        // pass on by returning false.
        KeyEvent repeated = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), 0, 1);
        assertFalse(keys.onKey(null, KeyEvent.KEYCODE_BACK, repeated));
    }

    @Test
    public void oneUpdateActivityAtATime() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRecorder recorder = ActivityRecorder.INSTANCE;
        assertTrue(recorder.register(first));
        // A second registration while an activity is held is refused, and the newcomer is
        // finished.
        assertFalse(recorder.register(second));
        assertTrue(second.isFinishing());
        // Unregistering an activity that is not the recorded one leaves the recorded one in place.
        recorder.unregister(second);
        assertEquals(first, recorder.getActivity());
        recorder.unregister(first);
        assertTrue(recorder.register(second));
        recorder.unregister(second);
    }

    @Test
    public void errorTextsAreHidden() {
        assertEquals("", UpdateErrorCodes.messageFor(2201));
        // A code with no text of its own falls back to its number written as a string.
        assertEquals("7", UpdateErrorCodes.messageFor(7));
    }
}
