/*
 * Base type for message handlers that FusionService creates by reflection. Subclasses implement
 * processFusionMessage, and the service passes its Context through setContext before the first
 * message reaches the actor.
 */
package mivevan.android.fusion;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class FusionActor {
    public static volatile transient IpChange $ipChange;
    public Context context;

    public abstract boolean processFusionMessage(FusionMessage fusionMessage);

    static {
        ReportUtil.a(404126099);
    }

    public FusionActor() {
    }

    public void setContext(Context context) {
        IpChange ipChange = $ipChange;
        // When the static $ipChange hook is set, the call goes to that hook and the context field
        // is left unassigned.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
        } else {
            this.context = context;
        }
    }
}
