package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.state.PushDispatcher;

/** The push SDK's service: it starts the push core and hands it each start Intent. */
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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
