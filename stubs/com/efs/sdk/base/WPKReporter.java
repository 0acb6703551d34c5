// Stand-in for the EFS/WPK log upload service: nothing is uploaded; in debug mode each record is written to the log.
package com.efs.sdk.base;

import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.protocol.AbsLog;

public class WPKReporter {

    private static final WPKReporter INSTANCE = new WPKReporter();

    public static WPKReporter getInstance() {
        return INSTANCE;
    }

    public void send(AbsLog log, boolean immediately) {
        if (log != null && DebugBridge.isDebug()) {
            Log.print("WPK.Reporter", log.toJson());
        }
    }
}
