// Replacement for the app-update SDK test screens' gateway request of all dynamic deployment versions (API named here
// for this replacement): app version, dex code and identifier.
package com.taobao.update.test.api.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetAllDynamicVersionRequest implements IMTOPDataObject {
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    public String API_NAME = "mtop.update.dynamic.versions.get";
    public String VERSION = "1.0";
    public String version;
    public String dexcode;
    public String identifier;
}
