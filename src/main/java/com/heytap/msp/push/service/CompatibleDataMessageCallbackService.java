/*
 * Android Service that, when started, passes the application context, the start Intent and itself
 * to c_2.a, then asks the system not to restart it if killed. Binding is refused, since onBind
 * returns null. As elsewhere here, each lifecycle method first defers to $ipChange when one is
 * set. The ipc$super helper matches no names, so every call to it throws InstantReloadException.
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

public class CompatibleDataMessageCallbackService extends Service implements IDataMessageCallBackService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(390922103);
        ReportUtil.a(225344648);
    }

    public CompatibleDataMessageCallbackService() {
    }

    /**
     * Has no matching branches: for any name it throws InstantReloadException whose message gives
     * the name, its hashCode and this class path; a null name throws NullPointerException first.
     */
    public static Object ipc$super(CompatibleDataMessageCallbackService service, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/heytap/msp/push/service/CompatibleDataMessageCallbackService"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (IBinder) ipChange.ipc$dispatch("onBind.(Landroid/content/Intent;)Landroid/os/IBinder;", new Object[]{this, intent});
        }
        // Returning null gives binding clients no IBinder, leaving onStartCommand as the only
        // entry point that does work here.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("onStartCommand.(Landroid/content/Intent;II)I", new Object[]{this, intent, new Integer(flags), new Integer(startId)})).intValue();
        }
        c_2.a(getApplicationContext(), intent, this);
        // START_NOT_STICKY: if the process is killed after this returns, the system does not
        // recreate the service until another explicit start.
        return START_NOT_STICKY;
    }
}
