// Replacement for the config-center SDK's pushed group change: group (g), version (v), status (s), id (i) and the
// ids of the configs it covers (oi, comma separated).
package com.taobao.wswitch.model;

public class XcmdGroupEntity {
    private String g;
    private String v;
    private String s;
    private long i;
    private String oi;

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public long getI() {
        return i;
    }

    public void setI(long i) {
        this.i = i;
    }

    public String getOi() {
        return oi;
    }

    public void setOi(String oi) {
        this.oi = oi;
    }

    /**
     * True when the covered ids are not given (all configs) or include id.
     */
    public boolean isOiContainsId(long id) {
        if (oi == null || oi.trim().length() == 0) {
            return true;
        }
        for (String part : oi.split(",")) {
            if (part.trim().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }
}
