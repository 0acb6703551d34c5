// Stand-in type for the open security guard's static-key decryption component.
package com.alibaba.wireless.security.open.staticdataencrypt;

public interface IStaticDataEncryptComponent {

    byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode);
}
