package com.igexin.log.user;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Relaying user log lines to the host app's logger. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    @Test
    public void linesBufferUntilTheHostLoggerIsSetThenSplitPerCharacter() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        LogService service = LogService.getInstance();
        service.log("hi");
        List<String> lines = new CopyOnWriteArrayList<>();
        PushManager.getInstance().setUserLogger(RuntimeEnvironment.getApplication(), lines::add);
        assertTrue(lines.toString(), lines.contains("h") && lines.contains("i"));
        assertTrue(lines.toString(), lines.contains("3.0.0"));

        lines.clear();
        Message message = Message.obtain(service, 2);
        Bundle data = new Bundle();
        data.putString("", "ok");
        message.setData(data);
        service.handleMessage(message);
        assertTrue(lines.toString(), lines.contains("o") && lines.contains("k"));
    }
}
