// Stand-in for the Taobao location SDK's client: location comes from the location service, which is not here, so
// there is no cached location (null).
package com.taobao.location.client;

import com.taobao.location.common.TBLocationDTO;

public class TBLocationClient {

    public static TBLocationDTO getCacheLocation() {
        return null;
    }
}
