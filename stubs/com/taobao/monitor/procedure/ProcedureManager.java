// Stand-in for the APM's procedure manager: the launch procedure it hands out records nothing.
package com.taobao.monitor.procedure;

public class ProcedureManager {

    private final ProcedureProxy launcher = new ProcedureProxy(new ProcedureImpl());

    public ProcedureManager() {
    }

    /** The launch procedure. */
    public IProcedure g() {
        return launcher;
    }
}
