/*
 * Listener for successful image loads: onHappen returns true on every path that runs locally, and
 * reaches for the bitmap only when the event allows it.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IImageDownloadService;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class DefaultImageDownloadService$2 implements IPhenixListener<SuccPhenixEvent> {
    public static transient volatile IpChange $ipChange;

    public IImageDownloadService.IDownloadListener listener;

    @Override // com.taobao.phenix.intf.event.IPhenixListener
    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/phenix/intf/event/SuccPhenixEvent;)Z", new Object[]{this, succPhenixEvent})).booleanValue();
        } else if (succPhenixEvent.a() == null || succPhenixEvent.c() || this.listener == null) {
            return true;
        } else {
            succPhenixEvent.a().getBitmap();
            return true;
        }
    }
}
