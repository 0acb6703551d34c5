// Replacement for the ad SDK's ad request sent through the gateway (API named here for this replacement): the user,
// the ad slots and extra parameters as JSON.
package com.taobao.alimama.net.pojo.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AlimamaZzAdGetRequest implements IMTOPDataObject {
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    public String API_NAME = "mtop.alimama.zzad.get";
    public String VERSION = "1.0";
    public String userNick;
    public String pids;
    public String ext;
}
