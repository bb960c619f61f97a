/*
 * Tests how LogService passes log lines on to a logger set through PushManager.setUserLogger.
 * Lines logged before any logger exists are buffered and handed over once one is set. Each line
 * reaches the logger split into single characters. The second test runs the relay through
 * PushService's binder: the client binds and registers, then receives lines back as what=2
 * messages. The test idles the main looper after each step so those messages are handled.
 */
package com.igexin.log.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Relaying user log lines to the host app's logger. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    @Test
    public void linesBufferUntilTheHostLoggerIsSetThenSplitPerCharacter() {
        // PushConfig.context is static and is set before LogService is first used.
        PushConfig.context = RuntimeEnvironment.getApplication();
        LogService service = LogService.getInstance();
        // No logger is set yet, so "hi" is held until setUserLogger is called.
        service.log("hi");
        List<String> lines = new CopyOnWriteArrayList<>();
        PushManager.getInstance().setUserLogger(RuntimeEnvironment.getApplication(), lines::add);
        // contains is used rather than equals because other lines arrive along with the buffered
        // ones.
        assertTrue(lines.toString(), lines.contains("h") && lines.contains("i"));
        // then the version line, whose text is hidden
        assertTrue(lines.toString(), lines.contains(""));

        lines.clear();
        // The service is a Handler, so a what=2 message is handled directly; its line travels in
        // the bundle under the key "".
        Message message = Message.obtain(service, 2);
        Bundle data = new Bundle();
        data.putString("", "ok");
        message.setData(data);
        service.handleMessage(message);
        // The line from the bundle is split per character, just like a logged line.
        assertTrue(lines.toString(), lines.contains("o") && lines.contains("k"));
    }

    @Test
    public void aBoundClientReceivesTheUserLogLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        // The binder from onBind is registered with the shadow application so that binding to
        // PushService's component returns this binder.
        IBinder binder = Robolectric.buildService(PushService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), binder);
        List<String> lines = new CopyOnWriteArrayList<>();
        // the client binds to the push service and registers there
        PushManager.getInstance().setUserLogger(app, lines::add);
        // Idling runs the bind and registration queued on the main looper, and clear drops the
        // lines that registration sent.
        shadowOf(Looper.getMainLooper()).idle();
        lines.clear();
        try {
            LogService.getInstance().log("ok");
            // The second idle lets the service's reply be handled before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // the line came back from the service as what=2, and the client split it at the hidden separator
            assertEquals(Arrays.asList("o", "k"), lines);
        } finally {
            // a registration without a client ends the relay
            new Messenger(binder).send(Message.obtain(null, 1));
            // Lets the unregistration be handled before the next test starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
