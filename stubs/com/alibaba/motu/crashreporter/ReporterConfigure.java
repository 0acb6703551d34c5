// Replacement for the crash reporter's settings.
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {

    public boolean enableDeduplication = true;
    public boolean enableUIProcessSafeGuard;
    private boolean enableDumpSysLog;
    private boolean enableDumpRadioLog;
    private boolean enableDumpEventsLog;
    private boolean enableCatchANRException;
    private boolean enableANRMainThreadOnly;
    private boolean enableDumpAllThread;

    public ReporterConfigure() {
    }

    public void setEnableDumpSysLog(boolean enable) {
        this.enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        this.enableDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        this.enableDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        this.enableCatchANRException = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        this.enableANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        this.enableDumpAllThread = enable;
    }
}
