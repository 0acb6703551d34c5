// Stand-in for the base of Phenix request events: the URL the event is about and the request's ticket.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class PhenixEvent {
    protected final String url;
    private PhenixTicket ticket;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public PhenixTicket getTicket() {
        return ticket;
    }

    public void setTicket(PhenixTicket ticket) {
        this.ticket = ticket;
    }
}
