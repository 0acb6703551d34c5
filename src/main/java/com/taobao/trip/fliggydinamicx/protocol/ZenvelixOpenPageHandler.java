/*
 * Bridges DinamicX events to a handler supplied by business code. handleEvent passes the event,
 * its argument array and the whole DXRuntimeContext to the IHandleEvent registered with
 * setHandler. The handler therefore receives the full runtime context rather than only the native
 * view. Each setHandler call replaces the previous handler, and the handler must be set before
 * events arrive.
 */
package com.taobao.trip.fliggydinamicx.protocol;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;

public class ZenvelixOpenPageHandler extends DXAbsEventHandler {
    public static transient volatile IpChange $ipChange;
    /**
     * Only one handler is held; it is null until setHandler is called.
     */
    private IHandleEvent handler;

    static {
        ReportUtil.a(1107393085);
    }

    public void setHandler(IHandleEvent handler) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/taobao/trip/fliggydinamicx/protocol/ZenvelixOpenPageHandler$IHandleEvent;)V",
                    new Object[]{this, handler});
            return;
        }
        this.handler = handler;
    }

    public interface IHandleEvent{
        public void handle(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);

    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("handleEvent.(Lcom/taobao/android/dinamicx/expression/event/DXEvent;[Ljava/lang/Object;Lcom/taobao/android/dinamicx/DXRuntimeContext;)V",
                    new Object[]{this, dxEvent, args, runtimeContext});
            return;
        }
        // Null or empty arguments, or no registered handler, make the event a no-op.
        if (args != null && args.length != 0 && handler != null) {
            try {
                // Throwables from the handler are logged with TLog.w and not rethrown, so one
                // failing handler does not break the framework's dispatch.
                handler.handle(dxEvent, args, runtimeContext);
            } catch (Throwable throwable) {
                TLog.w("ZenvelixOpenPageHandler", throwable);
            }
        }
    }
}
