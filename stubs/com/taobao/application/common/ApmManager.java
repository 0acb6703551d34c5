// Replacement for the APM SDK's static entry: registers application event listeners with the monitor.
package com.taobao.application.common;

import com.taobao.application.common.impl.ApmImpl;

public class ApmManager {

    public static void addApmEventListener(final Apm.OnApmEventListener listener) {
        IApmEventListener apmEventListener = listener instanceof IApmEventListener ? (IApmEventListener) listener : listener::onEvent;
        ApmImpl.getInstance().addApmEventListener(apmEventListener);
    }
}
