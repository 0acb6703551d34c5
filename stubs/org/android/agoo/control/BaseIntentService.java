// Stand-in for the agoo push SDK's message service: there is no push connection here, so messages reach
// onMessage only through intents started on this service (for example by MessageReceiverService).
package org.android.agoo.control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseIntentService extends Service {

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(getApplicationContext(), intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
