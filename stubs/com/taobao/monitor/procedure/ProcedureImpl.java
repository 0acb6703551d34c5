// Stand-in for an APM procedure: its value holds no measured data.
package com.taobao.monitor.procedure;

public class ProcedureImpl implements IProcedure {

    private final Value value = new Value();

    ProcedureImpl() {
    }

    public Value t() {
        return value;
    }
}
