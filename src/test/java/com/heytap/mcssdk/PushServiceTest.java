/*
 * Checks how PushService routes incoming messages. Command messages go to the app's
 * ICallBackResultService, or to the notification-switch callbacks, by command code. Data messages
 * go to the processor passed with them, unless they carry the cancel command. PushService is a
 * singleton, so setUp clears the register id and the reported statistics and installs a fresh
 * recording callback before each test.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.heytap.mcssdk.c.CommandMessage;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * The same instance is shared by both tests, which is why setUp resets its state.
     */
    private final PushService service = PushService.getInstance();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StatisticUtils.reported.clear();
        service.setRegisterID(null);
        // Each callback is recorded as text, so the order and the arguments can be checked in one
        // list comparison.
        service.setPushCallback(new ICallBackResultService() {
            public void onError(int code, String message) { calls.add("error " + code + " " + message); }
            public void onRegister(int code, String registerId) { calls.add("register " + code + " " + registerId); }
            public void onUnRegister(int code) { calls.add("unregister " + code); }
            public void onSetPushTime(int code, String pushTime) { calls.add("time " + code + " " + pushTime); }
            public void onGetPushStatus(int code, int status) { calls.add("push " + code + " " + status); }
            public void onGetNotificationStatus(int code, int status) { calls.add("notif " + code + " " + status); }
        });
    }

    /**
     * Processing may finish on ThreadUtil.executor; the test waits up to 30 s on an empty task
     * submitted afterwards and relies on it ending only after the message's work.
     */
    private void deliver(Object message, List<DataMessage> processed) throws Exception {
        service.processMessage(context, (com.heytap.msp.push.mode.BaseMode) message, (c, m) -> processed.add(m));
        ThreadUtil.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void commandResultsReachTheAppCallbacks() throws Exception {
        List<DataMessage> processed = new ArrayList<>();
        // Code 12289 goes to onRegister with the result code and the content.
        deliver(new CommandMessage(12289, 0, "reg-1"), processed);
        deliver(new CommandMessage(12289, 5, "bad"), processed);
        // Code 12306 reports push status; content "x" gives status 0.
        deliver(new CommandMessage(12306, 0, "x"), processed);
        // Code 12309 reports notification status, read from the content: 2.
        deliver(new CommandMessage(12309, 0, "2"), processed);
        // Code 12287 goes to onError with its code and content.
        deliver(new CommandMessage(12287, 7, "oops"), processed);
        assertEquals("reg-1", service.getRegisterID());
        assertEquals(List.of("register 0 reg-1", "register 5 bad", "push 0 0", "notif 0 2", "error 7 oops"), calls);
        // None of the command messages reaches the data processor.
        assertTrue(processed.isEmpty());

        int[] switchState = new int[2];
        service.setPushGetAppNotificationCallBack((code, status) -> switchState[0] = status);
        service.setPushSetAppNotificationCallBack(code -> switchState[1] = code);
        // Code 12318 hands the status read from content "1" to the get-notification callback.
        deliver(new CommandMessage(12318, 0, "1"), processed);
        // Code 12317 hands its result code, 4, to the set-notification callback.
        deliver(new CommandMessage(12317, 4, ""), processed);
        assertEquals(1, switchState[0]);
        assertEquals(4, switchState[1]);

        // Without the app's callback, a result goes nowhere.
        service.setPushCallback(null);
        // With no app callback set, code 12290 records nothing, so the count stays at the five
        // earlier results.
        deliver(new CommandMessage(12290, 0, ""), processed);
        assertEquals(5, calls.size());
    }

    @Test
    public void dataMessagesReachTheAppOrAreCancelled() throws Exception {
        List<DataMessage> processed = new ArrayList<>();
        DataMessage message = new DataMessage();
        // A data message with no command goes to the processor as the same instance.
        deliver(message, processed);
        assertEquals(1, processed.size());
        assertSame(message, processed.get(0));

        // Command 1 cancels the notification, but the notification service's name is "": nothing is reported.
        DataMessage cancel = new DataMessage();
        cancel.setMsgCommand(1);
        cancel.setEventId("e");
        deliver(cancel, processed);
        assertEquals(1, processed.size());
        assertTrue(StatisticUtils.reported.isEmpty());
        // The system service looked up under "" resolves to null here, so the cancel has no
        // service to work with.
        assertNull(context.getSystemService(""));
    }
}
