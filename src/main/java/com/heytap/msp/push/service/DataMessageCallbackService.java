/*
 * Android Service that forwards each start request, with the application context, the Intent and
 * itself, to c_2.a and returns START_NOT_STICKY. onBind returns null, so the service does nothing
 * for binding clients. Both lifecycle methods defer to $ipChange when it is set, and ipc$super
 * always throws because it matches no names.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.heytap.mcssdk.c_2;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DataMessageCallbackService extends Service implements IDataMessageCallBackService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1325849987);
        ReportUtil.a(225344648);
    }

    public DataMessageCallbackService() {
    }

    /**
     * For any name this throws InstantReloadException naming the string, its hashCode and this
     * class; a null name fails earlier with NullPointerException.
     */
    public static Object ipc$super(DataMessageCallbackService service, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/heytap/msp/push/service/DataMessageCallbackService"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (IBinder) ipChange.ipc$dispatch("onBind.(Landroid/content/Intent;)Landroid/os/IBinder;", new Object[]{this, intent});
        }
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        IpChange ipChange = $ipChange;
        // Arguments are boxed into an Object array, and the result must be a Number or the cast
        // fails.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("onStartCommand.(Landroid/content/Intent;II)I", new Object[]{this, intent, new Integer(flags), new Integer(startId)})).intValue();
        }
        // The application context rather than the service is passed as the first argument; the
        // service itself goes in as the third.
        c_2.a(getApplicationContext(), intent, this);
        // The system will not restart this service on its own after the process is killed.
        return START_NOT_STICKY;
    }
}
