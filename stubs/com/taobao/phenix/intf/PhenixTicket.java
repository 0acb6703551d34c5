// Stand-in for the handle of one Phenix request: the URL it loads, whether it finished, and cancelling it.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private volatile String url;
    private volatile boolean done;
    private volatile boolean cancelled;

    /**
     * Cancels the request: its listeners are no longer told anything.
     */
    public boolean a() {
        if (done || cancelled) {
            return false;
        }
        cancelled = true;
        return true;
    }

    /**
     * Marks the request finished.
     */
    public void b(boolean done) {
        this.done = done;
    }

    /**
     * Sets the URL the request is for.
     */
    public void c(String url) {
        this.url = url;
    }

    /**
     * Whether the request is for this URL.
     */
    public boolean d(String url) {
        return this.url != null && this.url.equals(url);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }
}
