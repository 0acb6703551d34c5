// Replacement for the config-center SDK's config detail request sent through the gateway (API named here for this
// replacement): the requested groups as JSON, the token, pending receipts and the app version.
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigDetailInputDO implements IMTOPDataObject {
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    private String API_NAME = "mtop.config.center.detail";
    private String VERSION = "1.0";
    private String groups;
    private String token;
    private String receipt;
    private String appVersion;

    public ConfigDetailInputDO(String groups, String token) {
        this.groups = groups;
        this.token = token;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
