// Replacement for TLog's key holder: keeps the RSA public key the app sets for log-file encryption.
package com.taobao.android.tlog.protocol;

public class TLogSecret {

    private static final TLogSecret INSTANCE = new TLogSecret();

    private volatile String rsaPublicKey;

    private TLogSecret() {
    }

    public static TLogSecret getInstance() {
        return INSTANCE;
    }

    public void setRsapublickey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }
}
