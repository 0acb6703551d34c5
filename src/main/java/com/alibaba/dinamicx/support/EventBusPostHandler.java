/*
 * Turns a DinamicX event handler call into an event posted on the Tangram bus given to the
 * constructor. The first argument becomes the event name. An optional second argument, read as a
 * JSON object string, becomes a string-to-string argument map.
 */
package com.alibaba.dinamicx.support;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.eventbus.BusSupport;
import com.tmall.wireless.tangram3.eventbus.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventBusPostHandler extends DXAbsEventHandler {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1402098271);
    }

    private BusSupport busSupport;

    public EventBusPostHandler(BusSupport busSupport){
        this.busSupport = busSupport;
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // When the static $ipChange hook is set, the call and its arguments go to its ipc$dispatch
        // and the body below is skipped.
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            ipChange.ipc$dispatch("handleEvent.(Lcom/taobao/android/dinamicx/expression/event/DXEvent;[Ljava/lang/Object;Lcom/taobao/android/dinamicx/DXRuntimeContext;)V",new Object[]{this,dxEvent,objects,dxRuntimeContext});
            return;
        }

        // With no arguments nothing is posted; a single argument posts an event with a name and no
        // map.
        if(objects != null && objects.length > 0){
            // String.valueOf turns a null first argument into the name "null" instead of failing.
            String eventName = String.valueOf(objects[0]);
            Map<String, String> args = null;
            //参数获取
            if (objects.length > 1) {
                try {
                    // If the JSON constructor throws, args stays null and the event is still
                    // posted without a map; a throw inside the loop keeps the keys copied so far.
                    JSONObject json = new JSONObject(String.valueOf(objects[1]));
                    args = new HashMap<>();
                    Iterator iterator = json.keys();
                    String key;
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();

                        args.put(key, json.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            Event event = new Event();
            event.a = eventName;
            // The map is only assigned when one was built, so otherwise the event's c field keeps
            // its default.
            if(args != null) {
                event.c = args;
            }
            busSupport.a(event);

        }

    }
}
