// Stand-in type for the security guard's static data store (secrets packed into the app).
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {

    String getExtraData(String key);
}
