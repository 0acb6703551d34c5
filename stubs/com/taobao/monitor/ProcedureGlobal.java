// Stand-in for the APM's global procedure holder.
package com.taobao.monitor;

import com.taobao.monitor.procedure.ProcedureManager;

public class ProcedureGlobal {

    public static final ProcedureManager PROCEDURE_MANAGER = new ProcedureManager();

    private ProcedureGlobal() {
    }
}
