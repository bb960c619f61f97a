package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import com.igexin.log.user.LogService;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.state.PushDispatcher;

/**
 * The push SDK's service: it starts the push core, hands it each start Intent and relays the user log to a bound
 * client.
 */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        IdManager.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushDispatcher.onIntentStart(intent);
        return START_STICKY;
    }

    /** A bound client registers here for the user-log lines (see {@link LogService}). */
    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(LogService.getInstance()).getBinder();
    }
}
