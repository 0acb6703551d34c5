// Replacement for the crash listener: called with a crashing thread and its throwable, returns extra
// values for the report.
package com.alibaba.motu.crashreporter;

import java.util.Map;

public interface IUTCrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
