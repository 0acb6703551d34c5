// Replacement for the TLog self-monitor handed out by TLogInitializer.getMonitor(): takes a module,
// point and message.
package com.taobao.tao.log.monitor;

public interface TLogMonitor {

    void report(String module, String point, String message);
}
