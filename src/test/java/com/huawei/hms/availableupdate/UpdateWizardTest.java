/*
 * Runs AppMarketWizard against a Robolectric bridge activity whose intent carries an UpdateBean
 * for com.example.target. Creating the wizard starts the market for a result with request code
 * 2005. The result callback records a result code that depends on the installed versionCode, sets
 * the activity result and finishes. The back key cancels, and a bean that needs confirmation stops
 * at the confirm dialog before any activity starts.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateWizardTest {
    /**
     * The bean rides on the launch intent, so setup() creates the activity with it already in
     * place; needConfirm decides whether the confirm dialog comes before the market.
     */
    private static Activity bridge(boolean needConfirm, String appName) {
        Intent intent = new Intent().putExtra(UpdateWizard.EXTRA_UPDATE_BEAN, new UpdateBean(needConfirm, appName, "com.example.target", 5));
        return Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    /**
     * Registers com.example.target with the shadow package manager at the given versionCode, so
     * the result check finds the package at that version.
     */
    private static void install(Activity activity, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.target";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The wizard, with the result codes it records. */
    private static final class RecordingWizard extends AppMarketWizard {
        /**
         * Result codes in the order recordResult receives them.
         */
        final List<Integer> codes = new ArrayList<>();

        /**
         * Delegates to super after recording, so the wizard's own handling of the result is kept.
         */
        @Override
        public void recordResult(int code, int type) {
            codes.add(code);
            super.recordResult(code, type);
        }
    }

    @Test
    public void updatesThroughTheMarketAndReportsTheResult() {
        Activity activity = bridge(false, "App");
        RecordingWizard wizard = new RecordingWizard();
        wizard.onBridgeActivityCreate(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 2005 is the request code that the result callback is later expected to accept.
        assertEquals(2005, started.requestCode);
        assertEquals("com.example.target", started.intent.getStringExtra(""));

        install(activity, 5);
        // With versionCode 5 installed, matching the bean's 5, the result is recorded as 0.
        assertTrue(wizard.onBridgeActivityResult(2005, Activity.RESULT_OK, null));
        assertTrue(activity.isFinishing());
        assertEquals(List.of(0), wizard.codes);
        // result and type share the hidden key "": the type overwrote the result
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getExtras().size());
        assertEquals(5, result.getIntExtra(UpdateWizard.EXTRA_RESULT, -1));
    }

    @Test
    public void reportsFailureWhenTheTargetIsStillOld() {
        Activity activity = bridge(false, "App");
        RecordingWizard wizard = new RecordingWizard();
        wizard.onBridgeActivityCreate(activity);
        install(activity, 4);
        // A result for another request code is not handled and records nothing, as the single 8
        // below shows.
        assertFalse(wizard.onBridgeActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(wizard.onBridgeActivityResult(2005, Activity.RESULT_OK, null));
        // Installed versionCode 4 is below the bean's 5, and code 8 is recorded.
        assertEquals(List.of(8), wizard.codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCancels() {
        Activity activity = bridge(false, "App");
        AppMarketWizard wizard = new AppMarketWizard();
        wizard.onBridgeActivityCreate(activity);
        wizard.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmDialogStopsAtItsHiddenMessageId() {
        Activity activity = bridge(true, "App");
        AppMarketWizard wizard = new AppMarketWizard();
        // the confirm dialog looks its message up under a hidden name: id 0 is not found
        assertThrows(Resources.NotFoundException.class, () -> wizard.onBridgeActivityCreate(activity));
        // The exception comes before the market activity is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // the client app's name, not a text under a hidden name, is what the dialog was to show
        assertEquals("App", wizard.clientAppName);
    }
}
