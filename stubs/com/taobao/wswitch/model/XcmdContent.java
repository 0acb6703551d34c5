// Replacement for the config-center SDK's pushed command: the action (f) and the group changes (d).
package com.taobao.wswitch.model;

import java.util.List;

public class XcmdContent {
    private String f;
    private List<XcmdGroupEntity> d;

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public List<XcmdGroupEntity> getD() {
        return d;
    }

    public void setD(List<XcmdGroupEntity> d) {
        this.d = d;
    }
}
