/*
 * Broadcast receiver that reacts only to the screen-off action by calling
 * UIHelper.broadcastBackground(); any other action it receives is ignored.
 */
package com.taobao.trip.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ScreenReceiver extends BroadcastReceiver {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2027463562);
    }

    public ScreenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
        } else if(intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            UIHelper.broadcastBackground();
        }
    }

    // Entry point for patches calling super methods; this class exposes none.
    public static Object ipc$super(ScreenReceiver receiver, String name, Object... args) {
        // The InstantReloadException thrown below is caught here and passed through rethrow$
        // unchanged, so every name ends in that exception.
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/taobao/trip/common/app/ScreenReceiver"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return
        // type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
