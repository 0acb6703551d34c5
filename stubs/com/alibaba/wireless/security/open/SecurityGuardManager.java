// Stand-in for the open security guard SDK: its components answer with nothing (no signature, no
// stored ticket, no decrypted data, empty umid token) and never grant anything.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

/**
 * Ignores the context and answers from fixed empty components. signRequest gives null,
 * putByteArray gives -1, and getByteArray and decryption give null. The umid token is an empty
 * string. The SDK instead computes signatures, stores and decrypts data, and issues device tokens.
 */
public class SecurityGuardManager {

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    private final ISecureSignatureComponent signature = new ISecureSignatureComponent() {
        @Override
        public String signRequest(SecurityGuardParamContext context, String authCode) {
            return null;
        }
    };

    private final IDynamicDataStoreComponent dataStore = new IDynamicDataStoreComponent() {
        @Override
        public int putByteArray(String key, byte[] value) {
            return -1;
        }

        @Override
        public byte[] getByteArray(String key) {
            return null;
        }
    };

    private final IStaticDataEncryptComponent staticEncrypt = new IStaticDataEncryptComponent() {
        @Override
        public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode) {
            return null;
        }
    };

    private final IUMIDComponent umid = new IUMIDComponent() {
        @Override
        public void initUMIDSync(int env) {
        }

        @Override
        public String getSecurityToken(int env) {
            return "";
        }
    };

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return signature;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dataStore;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return staticEncrypt;
    }

    public IUMIDComponent getUMIDComp() {
        return umid;
    }
}
