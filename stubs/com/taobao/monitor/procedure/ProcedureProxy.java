// Stand-in for the APM's procedure wrapper.
package com.taobao.monitor.procedure;

public class ProcedureProxy implements IProcedure {

    private final IProcedure base;

    ProcedureProxy(IProcedure base) {
        this.base = base;
    }

    /** The wrapped procedure. */
    public IProcedure t() {
        return base;
    }
}
