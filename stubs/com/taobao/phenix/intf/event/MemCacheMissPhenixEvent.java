// Stand-in for the Phenix event sent when a requested image is not in the memory cache and has to be loaded.
package com.taobao.phenix.intf.event;

public class MemCacheMissPhenixEvent extends PhenixEvent {

    public MemCacheMissPhenixEvent(String url) {
        super(url);
    }
}
