// DinamicX rendering engine stand-in: the business type an engine serves.
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    private final String bizType;

    public DXEngineConfig(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
