// Stand-in type for the security guard's device-bound encryption component.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {

    String dynamicEncrypt(String data);

    String dynamicDecrypt(String data);
}
