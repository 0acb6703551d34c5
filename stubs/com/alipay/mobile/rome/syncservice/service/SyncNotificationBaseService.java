// Replacement for the sync service's notification service base: every intent it is started with goes to onMessage.
package com.alipay.mobile.rome.syncservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class SyncNotificationBaseService extends Service {

    public abstract void onMessage(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
