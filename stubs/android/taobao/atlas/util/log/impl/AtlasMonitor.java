// Stand-in for Atlas's monitor: there is no monitoring service here, so reports are logged.
package android.taobao.atlas.util.log.impl;

import android.util.Log;

import java.util.Map;

public class AtlasMonitor {
    private static final AtlasMonitor INSTANCE = new AtlasMonitor();

    public static AtlasMonitor getInstance() {
        return INSTANCE;
    }

    public void report(String module, Map<String, Object> detail, Throwable throwable) {
        Log.d("AtlasMonitor", module + " " + detail, throwable);
    }
}
