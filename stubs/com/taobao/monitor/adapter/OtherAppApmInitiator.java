// Stand-in for the APM start (page and launch performance measured and sent to a remote service):
// nothing is measured; the start is only logged.
package com.taobao.monitor.adapter;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class OtherAppApmInitiator {

    public OtherAppApmInitiator() {
    }

    public void init(Application application, Map<String, Object> params) {
        Log.i("APM", "APM not available, start ignored: " + params);
    }
}
