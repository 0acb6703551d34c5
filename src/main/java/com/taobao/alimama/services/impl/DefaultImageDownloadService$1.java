/*
 * Listener for failed image loads: onHappen receives the failure event, reads its b() and c()
 * values when a download listener is attached, and returns true on every path that runs locally.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IImageDownloadService;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

public class DefaultImageDownloadService$1 implements IPhenixListener<FailPhenixEvent> {
    public static transient volatile IpChange $ipChange;

    /**
     * Download listener this callback serves; when it is null, the event is not read at all.
     */
    public IImageDownloadService.IDownloadListener listener;

    @Override // com.taobao.phenix.intf.event.IPhenixListener
    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/phenix/intf/event/FailPhenixEvent;)Z", new Object[]{this, failPhenixEvent})).booleanValue();
        } else if (this.listener == null) {
            return true;
        } else {
            String.valueOf(failPhenixEvent.b());
            failPhenixEvent.c();
            return true;
        }
    }
}
