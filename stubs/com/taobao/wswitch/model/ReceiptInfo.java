// Replacement for the config-center SDK's receipt of one applied config: group (g), version (v), time (t), id (i)
// and error code (e).
package com.taobao.wswitch.model;

public class ReceiptInfo {
    private String g;
    private Long v;
    private Long t;
    private Long i;
    private String e;

    public ReceiptInfo() {
    }

    public ReceiptInfo(String g, Long v, Long t, Long i, String e) {
        this.g = g;
        this.v = v;
        this.t = t;
        this.i = i;
        this.e = e;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public Long getV() {
        return v;
    }

    public void setV(Long v) {
        this.v = v;
    }

    public Long getT() {
        return t;
    }

    public void setT(Long t) {
        this.t = t;
    }

    public Long getI() {
        return i;
    }

    public void setI(Long i) {
        this.i = i;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }
}
