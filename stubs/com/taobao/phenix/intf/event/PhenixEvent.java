// Stand-in for the base of Phenix request events: the URL the event is about.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    protected final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }
}
