/*
 * Receives JS context failures from the create, set and evaluate calls in JsRuntime and reports
 * each one as a monitor alarm tagged jscontext, carrying the exception's error code and message.
 */
package mivevan.android.unicorn.urc.jsruntime;

import androidx.annotation.NonNull;

import com.zenvelix.android.jscontext.TripJSIException;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;

import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.URCLogger;

/**
 * JsRuntime 接口监控实现
 */
public class JsRuntimeMonitorTracker implements JSContextMonitorTracker {

    /**
     * JSContext 执行失败时上报监控
     */
    @Override
    public void jsContextFailCommit(@NonNull TripJSIException tripJSIExp) {
        MonitorUtils.monitorAlarmCommitFailed(URCLogger.getLogger(), "jscontext", tripJSIExp.errorCode, tripJSIExp.errorMsg, null);
    }
}
