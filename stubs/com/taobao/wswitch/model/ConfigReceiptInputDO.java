// Replacement for the config-center SDK's receipt request sent through the gateway (API named here for this
// replacement): group, version, token, id and error code.
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigReceiptInputDO implements IMTOPDataObject {
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    private String API_NAME = "mtop.config.center.receipt";
    private String VERSION = "1.0";
    private String g;
    private String v;
    private String t;
    private String i;
    private String e;

    public ConfigReceiptInputDO(String g, String v, String t, String i, String e) {
        this.g = g;
        this.v = v;
        this.t = t;
        this.i = i;
        this.e = e;
    }
}
