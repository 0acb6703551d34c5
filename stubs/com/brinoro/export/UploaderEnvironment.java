// Replacement for the file uploader's environment: which server environment (0 online, 1 pre,
// 2 daily) and the app's identity and security hooks; the element registered for that environment
// (UploaderGlobal.putElement) gives app key and auth code.
package com.brinoro.export;

import android.content.Context;

public abstract class UploaderEnvironment {

    private final int initialEnvironment;

    public UploaderEnvironment(int environment) {
        this.initialEnvironment = environment;
    }

    public int getEnvironment() {
        return initialEnvironment;
    }

    public UploaderGlobal.Element getCurrentElement() {
        return UploaderGlobal.element(getEnvironment());
    }

    public String getAppKey() {
        UploaderGlobal.Element element = getCurrentElement();
        return element == null ? null : element.appKey;
    }

    public abstract String getAppVersion();

    public abstract String getUtdid();

    public abstract String getUserId();

    public abstract boolean enableFlowControl();

    public abstract String signature(String input);

    public abstract int putSslTicket(Context context, String host, byte[] ticket);

    public abstract byte[] getSslTicket(Context context, String host);

    public abstract byte[] decrypt(Context context, String token, byte[] input);
}
