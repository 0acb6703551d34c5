/*
 * Receives bus events and turns the "index" entry of the event's c map into an int for onTabClick,
 * the one method a subclass must supply.
 */
package com.alibaba.dinamicx.tab;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.eventbus.Event;
import com.tmall.wireless.tangram3.eventbus.IEventHandlerReceiver;

public abstract class TabClickHandler implements IEventHandlerReceiver {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1407154392);
        ReportUtil.a(1362279415);
    }

    @Override
    public void a(Event event) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            ipChange.ipc$dispatch("a.(Lcom/tmall/wireless/tangram3/eventbus/Event;)V",new Object[]{this,event});
            return;
        }
        // Events without "index" are ignored; "2" becomes onTabClick(2), and a non-numeric value
        // makes parseInt throw NumberFormatException.
        if(event.c.containsKey("index")){
            onTabClick(Integer.parseInt(event.c.get("index")));
        }
    }

    public abstract void onTabClick(int index);
}
