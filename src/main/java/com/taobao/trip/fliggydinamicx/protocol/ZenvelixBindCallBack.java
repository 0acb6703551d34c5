/*
 * Adapts DinamicX event dispatch to one caller-supplied listener. The framework calls handleEvent,
 * which forwards the event, its argument array and the template's native view to the IBindCallBack
 * registered through setCallBack. The listener sits in one mutable field, so setCallBack must run
 * before events arrive, or those events are dropped. When a hot patch has installed $ipChange,
 * each method forwards to it and skips its own body.
 */
package com.taobao.trip.fliggydinamicx.protocol;

import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;

public class ZenvelixBindCallBack extends DXAbsEventHandler {
    public static transient volatile IpChange $ipChange;
    private IBindCallBack callBack;

    static {
        ReportUtil.a(1467150870);
    }

    public void setCallBack(IBindCallBack callBack) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/taobao/trip/fliggydinamicx/protocol/ZenvelixBindCallBack$IBindCallBack;)V",
                    new Object[]{this, callBack});
            return;
        }
        this.callBack = callBack;
    }

    public interface IBindCallBack{
        public void onBind(DXEvent event, Object[] args, View viewOfTemplate);

    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("handleEvent.(Lcom/taobao/android/dinamicx/expression/event/DXEvent;[Ljava/lang/Object;Lcom/taobao/android/dinamicx/DXRuntimeContext;)V",
                    new Object[]{this, dxEvent, args, runtimeContext});
            return;
        }
        // Events with a null or empty argument array do nothing, and so does every event that
        // arrives before a listener is set.
        if (callBack != null && args != null && args.length != 0) {
            try {
                // A failed cast to View or an exception from the listener falls into the catch
                // below, where it is only logged as a warning and never rethrown into the
                // framework.
                callBack.onBind(dxEvent, args, (View) runtimeContext.getNativeView());
            } catch (Throwable throwable) {
                TLog.w("ZenvelixBindCallBack", throwable);
            }
        }
    }
}
