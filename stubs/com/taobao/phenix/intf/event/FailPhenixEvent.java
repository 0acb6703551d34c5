// Stand-in for the Phenix failure event: the HTTP status (or -1 for other errors) of the failed load.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private final int resultCode;

    public FailPhenixEvent(String url, int resultCode) {
        super(url);
        this.resultCode = resultCode;
    }

    public int b() {
        return resultCode;
    }

    public int f() {
        return resultCode;
    }

    /**
     * The failure text, from the result code.
     */
    public String c() {
        return resultCode == -1 ? "load failed" : "http " + resultCode;
    }
}
