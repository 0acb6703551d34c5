// Stand-in for the Honor push SDK's message service: no Honor push service runs here, so no message
// ever arrives and a delivered one is dropped.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    public static void a(HonorMessageService service, j0 data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
