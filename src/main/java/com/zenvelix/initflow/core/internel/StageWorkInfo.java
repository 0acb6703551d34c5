/*
 * Plain mutable holder pairing a work name with the stage, thread and delay it is scheduled under,
 * plus an excuted flag.
 */
package com.zenvelix.initflow.core.internel;

import com.zenvelix.initflow.core.InitThread;
import com.zenvelix.initflow.core.Stage;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class StageWorkInfo {
    static {
        ReportUtil.a(321423025);
    }

    public Stage stage;
    public InitThread thread;
    public String workName;
    public long delay;
    public boolean excuted;
}
