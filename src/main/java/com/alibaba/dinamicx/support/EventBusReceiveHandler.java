/*
 * Acts as a DinamicX data parser whose evaluation registers a receiver with a Tangram bus instead
 * of computing a value. The second of exactly two arguments is looked up as an event name in the
 * receiver map given at construction. A match is wrapped with that name and passed to the bus. It
 * always returns null, so the expression yields no value.
 */
package com.alibaba.dinamicx.support;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.eventbus.BusSupport;
import com.tmall.wireless.tangram3.eventbus.EventHandlerWrapper;
import com.tmall.wireless.tangram3.eventbus.IEventHandlerReceiver;

import java.util.Map;

public class EventBusReceiveHandler extends DXAbsDinamicDataParser {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1284732174);
    }

    private BusSupport busSupport;

    private Map<String,IEventHandlerReceiver> handlers;

    public EventBusReceiveHandler(BusSupport busSupport,Map<String,IEventHandlerReceiver> handlers){
        this.busSupport = busSupport;
        this.handlers = handlers;
    }

    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("evalWithArgs.([Ljava/lang/Object;Lcom/taobao/android/dinamicx/DXRuntimeContext;)Ljava/lang/Object;", new Object[]{this, objects, dxRuntimeContext});
        }

        // Exactly two arguments are required; the first is ignored, so ("x", "tabClick") picks the
        // receiver stored under "tabClick".
        if(objects != null && objects.length == 2){
            String eventName = String.valueOf(objects[1]);
            // A null map or an unknown name registers nothing; each evaluation with a known name
            // passes a new wrapper to the bus.
            if(handlers != null && handlers.containsKey(eventName)){
                busSupport.a(new EventHandlerWrapper(eventName,handlers.get(eventName)));
            }
        }
        return null;
    }
}
