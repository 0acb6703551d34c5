// Stand-in for the security guard SDK (device-bound signing and secret storage): no component is
// available, so getters of the signing, encryption and data-store components return null and
// callers take their plain path; nothing is ever signed or granted.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Log;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    private static final IInitializeComponent INITIALIZER = new IInitializeComponent() {
        private IInitFinishListener listener;

        @Override
        public void registerInitFinishListener(IInitFinishListener listener) {
            this.listener = listener;
        }

        @Override
        public void initialize(Context context) {
            Log.w("SecurityGuard", "security guard is not available here");
            if (listener != null) {
                listener.onError();
            }
        }
    };

    private static final ISecurityBodyComponent SECURITY_BODY = new ISecurityBodyComponent() {
        @Override
        public void initSecurityBody(String appKey) {
        }
    };

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return SECURITY_BODY;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return null;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return null;
    }

    /** Looks up a component by interface: none is available. */
    public <T> T getInterface(Class<T> type) {
        return null;
    }
}
