// Stand-in for the ACCS receiving service base: subclasses get bind, data and response callbacks from the push connection; there is no connection here, so none arrive.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaoBaseService extends Service {

    /**
     * Connection details the push channel adds to each callback.
     */
    public static class ExtraInfo {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);
}
