// Replacement for the report sender's switches: keeps the switch callers set.
package com.alibaba.motu.tbrest.data;

public class RestOrangeConfigure {

    private static final RestOrangeConfigure INSTANCE = new RestOrangeConfigure();

    private volatile boolean switchOn;

    private RestOrangeConfigure() {
    }

    public static RestOrangeConfigure d() {
        return INSTANCE;
    }

    public void j(boolean on) {
        this.switchOn = on;
    }
}
