/*
 * Drives UpdateBroadcastReceiver with three intents and checks what reaches its Handler. The
 * handler runs on the main looper, so messages arrive only after the test idles that looper. Only
 * the first intent, which carries a progress extra, is expected to produce a message, with what
 * set to 101 and the intent's extras as its Bundle obj.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateBroadcastReceiverTest {
    @Test
    public void relaysStatusExtrasToTheHandler() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Looper recycles a Message once handleMessage returns, so a copy is kept for the
                // assertions.
                messages.add(Message.obtain(msg));
            }
        };
        UpdateBroadcastReceiver receiver = new UpdateBroadcastReceiver(handler);
        // the three actions are hidden strings: an Intent with an empty action takes the first branch
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("progress", 40));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("x", 1));
        // Posted messages wait in the main looper's queue until it is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        assertEquals(40, ((Bundle) messages.get(0).obj).getInt("progress"));
    }
}
