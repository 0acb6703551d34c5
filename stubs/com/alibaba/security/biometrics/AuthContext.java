// Replacement for the biometrics SDK's auth context: carries the caller's Context, the auth parameters and the
// callback that an auth processor and its activity report to.
package com.alibaba.security.biometrics;

import android.content.Context;
import android.os.Bundle;

public class AuthContext {

    private final Context context;
    private final Bundle authParams;
    private final AuthCallback authCallback;
    private BaseAuthProcessor actualProcessor;

    public AuthContext(Context context, Bundle authParams, AuthCallback authCallback) {
        this.context = context;
        this.authParams = authParams;
        this.authCallback = authCallback;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getAuthParams() {
        return authParams;
    }

    public AuthCallback getAuthCallback() {
        return authCallback;
    }

    public void setActualProcessor(BaseAuthProcessor processor) {
        this.actualProcessor = processor;
    }

    public interface AuthCallback {
        void onSuccess(Context context, Bundle data);

        void onError(Context context, int errorCode, Bundle data);

        void onMessage(Context context, String message, Bundle data);

        void onRecordVideo(Context context, String path, boolean successful);

        void onFinish(Bundle data);
    }
}
