// Stand-in type for the open security guard's secure byte store.
package com.alibaba.wireless.security.open.dynamicdatastore;

public interface IDynamicDataStoreComponent {

    int putByteArray(String key, byte[] value);

    byte[] getByteArray(String key);
}
