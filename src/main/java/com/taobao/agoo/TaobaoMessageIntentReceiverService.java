/*
 * Message receiver service that supplies the name of the custom agoo service for the running app:
 * a(Context) takes the context's package name, logs it as a warning, and looks the service name up
 * through AdapterGlobalClientInfo.
 */
package com.taobao.agoo;

import android.content.Context;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.accs.client.AdapterGlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.android.agoo.message.MessageReceiverService;

public class TaobaoMessageIntentReceiverService extends MessageReceiverService {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(204518087);
    }

    @Override
    public String a(Context context) {
        // Reads the static field once; a non-null IpChange takes over the whole call, receiving
        // this and context and having its result cast to String, so the logging and lookup below
        // are skipped.
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{this, context});
        } else {
            ALog.w("Taobao", "getPackage Name=" + context.getPackageName());
            return AdapterGlobalClientInfo.getAgooCustomServiceName(context.getPackageName());
        }
    }

    /**
     * Like the other ipc$super methods, this always ends in an InstantReloadException for any
     * name.
     */
    public static Object ipc$super(TaobaoMessageIntentReceiverService service, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/agoo/TaobaoMessageIntentReceiverService"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
