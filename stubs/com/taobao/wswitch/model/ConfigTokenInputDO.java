// Replacement for the config-center SDK's token request sent through the gateway (API named here for this
// replacement).
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigTokenInputDO implements IMTOPDataObject {
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    private String API_NAME = "mtop.config.center.token";
    private String VERSION = "1.0";
    private String appVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
