/*
 * Turns DinamicX template events into container click callbacks. The first event argument becomes
 * the event name, and the second, when present, is parsed as a JSON object. If a ClickListener was
 * supplied, it alone receives the event. Otherwise the name goes to
 * ContainerEngine.environmentProvider, and the parsed arguments go to TrackUtil. When $ipChange is
 * set, the whole call is forwarded to ipc$dispatch instead.
 */
package com.alibaba.dinamicx.support;

import com.alibaba.dinamicx.container.ContainerEngine;
import com.alibaba.dinamicx.utils.TrackUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ContainerClickEventHandler extends DXAbsEventHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1602566364);
    }
    private ContainerClickSupport.ClickListener clickListener;

    public ContainerClickEventHandler(ContainerClickSupport.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // com.taobao.android.dinamicx.DXAbsEventHandler
    public void handleEvent(DXEvent dXEvent, Object[] args, DXRuntimeContext dXRuntimeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null argument array is ignored. A null first argument still becomes the string
            // "null" through String.valueOf.
            if (args == null) {
                return;
            }
            String eventName = String.valueOf(args[0]);
            JSONObject eventArgs = null;
            // A parse failure is logged and eventArgs stays null, so the event is still delivered
            // without arguments.
            if (args.length > 1) {
                try {
                    eventArgs = JSON.parseObject(String.valueOf(args[1]));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // The two paths are exclusive: with a listener set, the environment provider and
            // tracking are never reached. With neither a listener nor a provider, the event is
            // dropped.
            ContainerClickSupport.ClickListener clickListener = this.clickListener;
            if (clickListener != null) {
                clickListener.onEvent(dXRuntimeContext.getNativeView(), dXRuntimeContext.getData(), eventName, eventArgs);
                return;
            } else if (ContainerEngine.environmentProvider != null) {
                ContainerEngine.environmentProvider.handleClick(eventName);
                TrackUtil.dispatchTrackEvent(eventArgs);
                return;
            } else {
                return;
            }
        }
        ipChange.ipc$dispatch("handleEvent.(Lcom/taobao/android/dinamicx/expression/event/DXEvent;[Ljava/lang/Object;Lcom/taobao/android/dinamicx/DXRuntimeContext;)V", new Object[]{this, dXEvent, args, dXRuntimeContext});
    }
}
