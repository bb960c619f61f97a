package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.action.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.action.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.action.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.action.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.ReportHandler;
import com.meizu.cloud.pushsdk.handler.status.PushMessageHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.util.PushPreferences;
import com.meizu.cloud.pushsdk.util.ReportUtil;
import com.meizu.cloud.pushsdk.util.SignUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push client's intent handlers, from the front door (NotificationService) and from each handler.
 * Every action and extra key is a hidden string, "" here: one extra "" stands for all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCoreTest {
    private Application context;
    private Recorder recorder;

    /** The app's callbacks, recorded by name. */
    static class Recorder implements MessageHandler {
        final List<List<Object>> calls = new ArrayList<>();

        private void add(Object... call) {
            calls.add(Arrays.asList(call));
        }

        List<Object> only() {
            assertEquals(calls.toString(), 1, calls.size());
            return calls.get(0);
        }

        @Override public void onMessage(Context c, MzPushMessage m) { add("onMessage", m); }
        @Override public void onMessage(Context c, String m) { add("onMessageString", m); }
        @Override public void onNotificationClicked(Context c, MzPushMessage m) { add("onNotificationClicked", m); }
        @Override public void onPushIdReceived(Context c, String id) { add("onPushIdReceived", id); }
        @Override public void onPushSwitchChanged(Context c, boolean on) { add("onPushSwitchChanged", on); }
        @Override public void onThroughMessage(Context c, String m) { add("onThroughMessage", m); }
        @Override public void onThroughMessageWithParams(Context c, String m, String p) { add("onThroughMessageWithParams", m, p); }
        @Override public void onIntent(Context c, Intent i) { add("onIntent", i); }
        @Override public void onRegisterStatus(Context c, RegisterStatus s) { add("onRegisterStatus", s); }
        @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { add("onSubAliasStatus", s); }
        @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { add("onSubTagsStatus", s); }
        @Override public void onPushSwitchStatus(Context c, PushSwitchStatus s) { add("onPushSwitchStatus", s); }
        @Override public void updateNotificationBuilder(PushNotificationBuilder b) { add("updateNotificationBuilder", b); }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        recorder = new Recorder();
        ReportUtil.REPORTS.clear();
        Field instance = PushCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** An Intent with the hidden action and the one hidden extra key. */
    private static Intent push(Object extra) {
        Intent intent = new Intent("");
        if (extra instanceof String) {
            intent.putExtra("", (String) extra);
        } else if (extra instanceof MessageV3) {
            intent.putExtra("", (MessageV3) extra);
        } else if (extra instanceof java.io.Serializable) {
            intent.putExtra("", (java.io.Serializable) extra);
        }
        return intent;
    }

    private String pkg() {
        return context.getPackageName();
    }

    @Test
    public void serviceHandsEachIntentToTheFirstHandlerThatTakesIt() {
        PushCore.getInstance(context).setMessageHandler(recorder);
        Intent intent = push("PID-1").setClass(context, NotificationService.class);
        // the push service, another package, starts it: Android resolves the Intent by the manifest, which must export it
        assertTrue(context.getPackageManager().resolveService(intent, 0).serviceInfo.exported);
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        // the hidden action sends it to the pass-through handler; its hidden "special action" is the same "",
        // so the Intent is handed to the app as it came and no message is made or reported
        assertEquals("onIntent", recorder.only().get(0));
        assertSame(intent.getStringExtra(""), ((Intent) recorder.only().get(1)).getStringExtra(""));
        assertTrue(ReportUtil.REPORTS.isEmpty());
        assertEquals(8, PushCore.getInstance(context).handle(push("PID-1")));
        assertEquals(0, PushCore.getInstance(context).handle(new Intent()));
    }

    @Test
    public void pushIdReceivedIsHandedToTheAppAndItsStatusOverwritesIt() {
        assertTrue(new PushIdHandler(context, recorder).handle(push("PID-1")));
        assertEquals(Arrays.asList("onPushIdReceived", "PID-1"), recorder.only());
        // every preference key of a package is its name (the key names are hidden): the id's status (0) overwrites it
        assertEquals(Collections.singletonMap(pkg(), 0), context.getSharedPreferences("", 0).getAll());
    }

    @Test
    public void pushSwitchChangeClearsThePushId() {
        PushPreferences.setPushId(context, "PID-1", pkg());
        // the "off" form needs a value under one hidden key and no push id under another: both are "", so it is "on"
        assertTrue(new PushSwitchHandler(context, recorder).handle(push("off")));
        assertEquals(Arrays.asList("onPushSwitchChanged", true), recorder.only());
        assertEquals("", PushPreferences.getPushId(context, pkg()));
    }

    @Test
    public void registrationStatusStopsWhereThePushIdKeyHoldsTheStatus() {
        // matching needs "" under the push id key; the status is then read from the same key and is that string
        assertThrows(ClassCastException.class, () -> new RegisterStatusHandler(context, recorder).handle(push("")));
        // read from its JSON (every key ""), the value object's one entry is both the push id and its expiry
        RegisterStatus status = new RegisterStatusHandler(context, recorder).parseStatus(push("{\"\":{\"\":\"100\"}}"));
        assertEquals("100", status.getPushId());
        assertEquals(100, status.getExpireTime());
        // both are stored under the package's one preference key, where RegisterTask reads them: the expiry stays
        assertThrows(ClassCastException.class, () -> PushPreferences.getPushId(context, pkg()));
        long expiry = PushPreferences.getExpireTime(context, pkg()) - System.currentTimeMillis() / 1000;
        assertTrue(expiry > 95 && expiry <= 100);
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void statusIntentWithoutEitherStatusExtraParsesToNoStatus() {
        Intent empty = new Intent("");
        assertNull(new RegisterStatusHandler(context, recorder).parseStatus(empty));
        assertNull(new SwitchStatusHandler(context, recorder).parseStatus(empty));
        assertNull(new SubAliasStatusHandler(context, recorder).parseStatus(empty));
    }

    @Test
    public void aliasAndTagStatusesStopWhereThePushIdKeyHoldsTheStatus() {
        assertThrows(ClassCastException.class, () -> new SubAliasStatusHandler(context, recorder).handle(push("")));
        assertThrows(ClassCastException.class, () -> new SubTagsStatusHandler(context, recorder).handle(push("")));
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void switchStatusStopsWhereThePushIdKeyHoldsTheStatus() {
        assertThrows(ClassCastException.class, () -> new SwitchStatusHandler(context, recorder).handle(push("")));
        assertTrue(recorder.calls.isEmpty());
        // read from its JSON, a status with the success code ("") stores both switches where the handlers read them;
        // code and value share the key "", so the value is no object and both switches are stored off
        Intent status = push("{\"\":\"\"}");
        new SwitchStatusHandler(context, recorder).parseStatus(status);
        // the target package is read from the same key, so the switches are stored for that string
        String target = status.getStringExtra("");
        assertFalse(PushPreferences.isNotificationMessageSwitchOn(context, target));
        assertFalse(PushPreferences.isThroughMessageSwitchOn(context, target));
        assertFalse(new ThroughMessageHandler(context, recorder).canHandle(status));
        assertTrue(new ThroughMessageHandler(context, recorder).canHandle(push("other")));
    }

    @Test
    public void pushMessageGoesToTheAppAsAString() {
        assertTrue(new PushMessageHandler(context, recorder).handle(push("")));
        assertEquals(Arrays.asList("onMessageString", ""), recorder.only());
    }

    @Test
    public void notificationMessageStopsAtTheSignatureCheck() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the push id key must hold "", so the message read from the same key is empty and carries no signed rule
        assertFalse(new NotificationHandler(context, recorder).handle(push("")));
        assertEquals(0, shadowOf(manager).size());
        assertTrue(ReportUtil.REPORTS.isEmpty());
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void notificationIsBuiltShownAndReported() {
        NotificationHandler handler = new NotificationHandler(context, recorder);
        MessageV3 message = MessageV3.parse(pkg(), pkg(), "1", "dev", "task-1", "seq", "{\"\":\"Hi\"}", false, 0);
        // the one hidden key holds the title and the content; a string is no style, so the default notification is built
        handler.showNotification(message, handler.buildNotification(message));
        handler.onAfterHandle(message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hi", shadowOf(manager).getNotification("task-1".hashCode())
                .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("updateNotificationBuilder", recorder.only().get(0));
        assertEquals(Arrays.asList("onNotificationDisplayed", pkg(), "dev", "task-1", "seq", "1", 0L), ReportUtil.REPORTS.get(0));
    }

    @Test
    public void timeWindowIsTakenForAnAdvertisementAndTheDueHookReportsNoClick() {
        NotificationHandler handler = new NotificationHandler(context, recorder);
        long start = System.currentTimeMillis() + 60000;
        MessageV3 message = MessageV3.parse(pkg(), pkg(), "1", "dev", "task-1", "seq", "{\"\":{\"\":\"" + start + "\"}}", false, 0);
        // the window and the advertisement option are read from the same key: the advertisement is checked first,
        // its package (the window's start) is not installed, so the message shows at once and nothing is reported
        assertEquals(0, handler.getNotifyType(message));
        // the not-yet-due hook only schedules the alarm (none: the alarm service's name is hidden)
        handler.onClicked(message);
        assertTrue(ReportUtil.REPORTS.isEmpty());
    }

    @Test
    public void clickedNotificationsStopWhereThePushIdKeyHoldsTheMessage() {
        MPushMessage old = new MPushMessage("task-1");
        assertFalse(new NotificationClickHandler(context, recorder).handle(push(old)));
        MessageV3 message = MessageV3.parse(pkg(), pkg(), "1", "dev", "task-1", "seq", "{}", false, 0);
        assertFalse(new ClickMessageHandler(context, recorder).handle(push(message)));
        assertTrue(recorder.calls.isEmpty());
        assertTrue(ReportUtil.REPORTS.isEmpty());
    }

    @Test
    public void clickIsReportedAndHandedToTheApp() {
        NotificationClickHandler handler = new NotificationClickHandler(context, recorder);
        MessageV3 message = MessageV3.parse(pkg(), "dev", "task-1", new MPushMessage("task-1"));
        handler.onBeforeHandle(message);
        handler.showNotification(message, handler.buildNotification(message));
        assertEquals(Arrays.asList("onNotificationClicked", pkg(), "dev", "task-1", null, null, 0L), ReportUtil.REPORTS.get(0));
        assertEquals("onNotificationClicked", recorder.calls.get(1).get(0));
    }

    @Test
    public void deletedNotificationNeverMatchesAndIsOnlyReportedWhenHandedOn() {
        NotificationCancelHandler handler = new NotificationCancelHandler(context, recorder);
        Intent intent = push("task-1");
        // the hidden action is compared with the click count: "" never equals "0"
        assertFalse(handler.handle(intent));
        handler.onBeforeHandle(handler.parseCancel(intent));
        handler.showNotification(handler.parseCancel(intent), null);
        assertEquals(Arrays.asList("reportCancel", "task-1", "task-1", "task-1", null, null), ReportUtil.REPORTS.get(0));
    }

    @Test
    public void deliveryRecordIsReportedByItsCode() {
        assertTrue(new ReportHandler(context, recorder).handle(push("")));
        // code 0 (every int extra reads 0): "receiving", with the package and ids read from the one key
        assertEquals(Arrays.asList("reportReceiving", "", "", "", "", "0", 0L), ReportUtil.REPORTS.get(0));
    }

    @Test
    public void signedRuleCheckOpensNoRule() {
        NotificationHandler handler = new NotificationHandler(context, recorder);
        MessageV3 message = MessageV3.parse(pkg(), pkg(), "1", "dev", "task-1", "seq", "{\"\":{\"\":{\"\":\"rule\"}}}", false, 0);
        // no token stored and the token request goes to a hidden (empty) URL: refused, nothing stored
        assertFalse(handler.checkMessage(message, ""));
        assertEquals("", PushPreferences.getToken(context, pkg()));
        // a stored token opens no rule: the digest and cipher names are hidden
        PushPreferences.setToken(context, pkg(), "tok");
        assertNull(SignUtils.sign("tok", "rule"));
        assertFalse(handler.checkMessage(message, "x"));
        // the one-shot flag is stored under the token's key (the package name): reading the token then throws
        PushPreferences.setPackageFlag(context, pkg(), true);
        assertThrows(ClassCastException.class, () -> handler.checkMessage(message, ""));
        // no rule in the message at all: refused at once
        assertFalse(handler.checkMessage(MessageV3.parse(pkg(), pkg(), "1", "d", "t", "s", "{}", false, 0), ""));
    }
}
