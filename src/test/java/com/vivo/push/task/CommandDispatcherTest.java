package com.vivo.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.command.AliasCommand;
import com.vivo.push.command.DualIntCommand;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.command.MixedValueCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.StringListCommand;
import com.vivo.push.command.SubscriptionResultCommand;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushCommandReceiver;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.security.KeyPairSigner;
import com.vivo.push.util.NotificationConverter;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {
    private static final String PUSH = "com.example.pushservice";
    private Application app;
    private ShadowPackageManager packages;
    private final List<Object> calls = new ArrayList<>();

    /** Plays the app's side: records what the tasks hand over. */
    private final PushMessageCallback callback = new PushCommandReceiver() {
        @Override
        public void onMessage(Context context, UnvarnishedMessage message) {
            calls.add(message.unpackToJson());
        }

        @Override
        public void onNotificationClicked(Context context, UPSNotificationMessage message) {
            calls.add(message.getSkipContent());
        }

        @Override
        public void onItemsAdded(Context context, int code, List<String> first, List<String> second, String requestId) {
            calls.add("added " + first + second);
        }

        @Override
        public void onItemsRemoved(Context context, int code, List<String> first, List<String> second, String requestId) {
            calls.add("removed " + first + second);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
    }

    /** A service of the package that takes the hidden action "". */
    private void addService(String pkg, String name, int appFlags) {
        addService(pkg, name, appFlags, true);
    }

    private void addService(String pkg, String name, int appFlags, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = appFlags;
        info.applicationInfo.enabled = enabled;
        packages.installPackage(info);
        ComponentName component = new ComponentName(pkg, name);
        packages.addServiceIfNotPresent(component);
        packages.addIntentFilterForService(component, new IntentFilter(""));
    }

    /** An incoming command: its type under the hidden key "", where any payload would overwrite it. */
    private static Intent incoming(int type) {
        return new Intent().putExtra(PushCommand.KEY_COMMAND, type);
    }

    /** A command as a task gets it, read from a payload (as the dispatcher does once it has the type). */
    private static <T extends PushCommand> T read(T command, Bundle payload) {
        command.unpack(new BundleWrapper(null, null, payload));
        return command;
    }

    private static Bundle payload(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("", value);
        return bundle;
    }

    @Test
    public void commandsRoundTripThroughABundleWhereTheirHiddenKeysAllow() {
        MixedValueCommand mixed = new MixedValueCommand();
        mixed.setLabel("label");
        mixed.setCount(3);
        mixed.setEnabled(true);
        BundleWrapper mixedBundle = new BundleWrapper(null, null, new Bundle());
        mixed.pack(mixedBundle);
        MixedValueCommand read = new MixedValueCommand();
        read.unpack(mixedBundle);
        // every key is "": the boolean, written last, is all that is left
        assertNull(read.getLabel());
        assertEquals(0, read.getCount());
        assertTrue(read.getEnabled());
    }

    @Test
    public void aCommandGoesToThePushServiceAsAServiceIntent() {
        com.vivo.push.a.IntentLauncher.sendActionIntent(app, PUSH, new AliasCommand("alias-1"));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(PUSH, ""), sent.getComponent());
        // the type, the package and the alias all go under "": the alias, written last, is all that is sent
        assertEquals(1, sent.getExtras().size());
        assertEquals("alias-1", sent.getStringExtra(PushCommand.KEY_COMMAND));
    }

    @Test
    public void aCommandReachesAClientAppOnlyWithItsCommandService() {
        com.vivo.push.a.IntentLauncher.sendToClient(app, new AliasCommand("a"), "com.example.client");
        assertNull(shadowOf(app).getNextStartedService());

        addService("com.example.client", "com.example.client.CommandService", 0);
        com.vivo.push.a.IntentLauncher.sendToClient(app, new AliasCommand("a"), "com.example.client");
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName("com.example.client", ""), sent.getComponent());
        assertEquals(0x100000, sent.getFlags());
        // the signature and key extras share the key "" and are null: no device key without a key store
        assertTrue(sent.hasExtra(""));
        assertNull(sent.getStringExtra(""));
    }

    @Test
    public void anAppRequestIsForwardedToTheInstalledPushService() {
        StringListCommand request = new StringListCommand(true, "request-1", new ArrayList<>(Arrays.asList("t")));
        CommandDispatcher.run(app, request, callback);
        assertNull("no push service: the request stops", shadowOf(app).getNextStartedService());

        addService(PUSH, PUSH + ".PushService", ApplicationInfo.FLAG_SYSTEM);
        CommandDispatcher.run(app, request, callback);
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PUSH, sent.getComponent().getPackageName());
        // its topics, written last under "", stand where its type was
        assertEquals(Arrays.asList("t"), sent.getStringArrayListExtra(PushCommand.KEY_COMMAND));
    }

    @Test
    public void aDisabledPushServiceIsOnlyPinged() {
        addService(PUSH, PUSH + ".PushService", ApplicationInfo.FLAG_SYSTEM, false);
        CommandDispatcher.run(app, new StringListCommand(true, "request-1", new ArrayList<>(Arrays.asList("t"))), callback);
        // the ping writes nothing of its own: the package, written after its type under "", is what is sent
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(1, sent.getExtras().size());
        assertEquals(app.getPackageName(), sent.getStringExtra(PushCommand.KEY_COMMAND));
    }

    @Test
    public void aMessageThatFailsVerificationIsRefusedWithItsCode() {
        // with the push service installed, messages are verified; its key is missing here, so the check fails
        addService(PUSH, PUSH + ".PushService", ApplicationInfo.FLAG_SYSTEM);
        CommandDispatcher.dispatch(app, incoming(3), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // the ack carries the message time, read under "" where the type stands: the default -1
        assertEquals("-1", shadowOf(app).getNextStartedService().getStringExtra(PushCommand.KEY_COMMAND));
        Intent refusal = shadowOf(app).getNextStartedService();
        assertEquals(1021L, refusal.getLongExtra("", 0));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anIncomingNotificationIsShownWithItsIcon() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // from the receiver only the type comes through (under ""): no notification, nothing shown
            CommandDispatcher.dispatch(app, incoming(4), callback);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, shadowOf(manager).size());

            String icon = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            String json = "{\"title\":\"Hello\",\"iconUrl\":\"" + icon + "\"}";
            CommandDispatcher.run(app, read(new NotificationItemCommand(), payload(json)), callback);
            // the icon is fetched on the task's (synchronous) executor; the notification is posted on the main looper
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        // the message id is read under "" too, where the JSON stands: -1
        Notification shown = shadowOf(manager).getNotification(-1);
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.getLargeIcon());
    }

    @Test
    public void aPassThroughMessageReachesTheApp() {
        // from the receiver only the type comes through (under ""): no message, nothing reaches the app
        CommandDispatcher.dispatch(app, incoming(3), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        String json = "{\"message\":\"hi\",\"targetType\":2}";
        CommandDispatcher.run(app, read(new PassThroughCommand(), payload(json)), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).toString().contains("\"message\":\"hi\""));
    }

    @Test
    public void aNotificationClickOpensItsTargetAndTellsTheApp() {
        String json = "{\"skipType\":2,\"skipContent\":\"https://example.com/a\"}";
        CommandDispatcher.run(app, new NotificationCommand(app.getPackageName(), 7L, NotificationConverter.fromJson(json)), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("https://example.com/a"), calls);

        String foreign = "{\"skipType\":4,\"skipContent\":\"intent:#Intent;component=com.other/.Main;end\"}";
        CommandDispatcher.run(app, new NotificationCommand(app.getPackageName(), 8L, NotificationConverter.fromJson(foreign)), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("another app's activity is refused", shadowOf(app).getNextStartedActivity());
        assertEquals(1, calls.size());

        // from the receiver, the target package is read under "" where the type stands: none, nothing opens
        CommandDispatcher.dispatch(app, incoming(5), callback);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aShownNotificationIsRevoked() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(5, new Notification());
        manager.notify(-1, new Notification());
        CommandDispatcher.dispatch(app, incoming(20), callback);
        // the id is read under "", where the type (an int) stands: the default -1, the id a shown push gets
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(5));
    }

    @Test
    public void subscriptionResultsReachTheApp() {
        Bundle payload = new Bundle();
        payload.putStringArrayList("", new ArrayList<>(Arrays.asList("a", "b")));
        for (BasePushHandler handler : new BasePushHandler[]{new TagAliasHandler(null), new TopicSyncTask(null)}) {
            SubscriptionResultCommand command = new SubscriptionResultCommand(0);
            command.readFrom(new BundleWrapper(null, null, payload));
            handler.context = app;
            handler.setCallback(callback);
            handler.execute(command);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the add and remove prefixes are both "": every entry counts as removed
        assertEquals(Arrays.asList("removed [a, b][a, b]", "removed [a, b][a, b]"), calls);
    }

    @Test
    public void theReceiverSwitchesTheAppsPushComponents() {
        String pkg = app.getPackageName();
        ComponentName service = new ComponentName(pkg, pkg + ".PushService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(""));
        ComponentName receiver = new ComponentName(pkg, pkg + ".PushReceiver");
        packages.addReceiverIfNotPresent(receiver);
        packages.addIntentFilterForReceiver(receiver, new IntentFilter(""));
        // from the receiver both states are read under "", where the type stands: 12 is no state, nothing switches
        app.sendBroadcast(incoming(12).setComponent(new ComponentName(app, PushCommandReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiver));

        Bundle payload = new Bundle();
        payload.putInt("", 2);
        // given 2 under "" (both states), the task disables both
        CommandDispatcher.run(app, read(new IntPairCommand(), payload), callback);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
    }

    @Test
    public void serverSettingsAreStoredAndTheConfigReset() {
        // packed as the SDK packs it, the values overwrite the type under "": the receiver drops it
        Intent packed = new Intent();
        new DualIntCommand().toIntent(packed);
        CommandDispatcher.dispatch(app, packed, callback);
        SharedPreferences config = app.getSharedPreferences("", 0);
        assertTrue(config.getAll().isEmpty());

        // the type alone gets through; both values are read where it stands and stored under "" in the file ""
        CommandDispatcher.dispatch(app, incoming(2016), callback);
        assertEquals(2016, config.getInt("", -1));
        // the push switch is read under "" from the same file: the next message's task fails on the int
        assertThrows(ClassCastException.class, () -> CommandDispatcher.dispatch(app, incoming(3), callback));

        ResetPushTask reset = new ResetPushTask(null);
        reset.context = app;
        reset.run();
        assertTrue(config.getAll().isEmpty());
    }

    @Test
    public void withoutAKeyStoreNothingIsSignedOrVerified() {
        KeyPairSigner signer = new KeyPairSigner(app);
        // the key store and algorithm names are "": no key, no signature
        assertNull(signer.sign("content"));
        assertNull(signer.getPublicKey());
        assertFalse(signer.verify("content".getBytes(), null, new byte[1]));
    }
}
