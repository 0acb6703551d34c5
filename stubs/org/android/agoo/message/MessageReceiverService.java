// Stand-in for the agoo push SDK's receiver service: hands each intent it is started with on to the message
// service named by a(Context).
package org.android.agoo.message;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public abstract class MessageReceiverService extends Service {

    public abstract String a(Context context);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String serviceName = a(this);
        if (intent != null && !TextUtils.isEmpty(serviceName)) {
            Intent forward = new Intent(intent);
            forward.setComponent(new ComponentName(getPackageName(), serviceName));
            startService(forward);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
