/*
 * Runs an authentication step by starting an activity and receiving its result as a broadcast.
 * doProcess registers an AuthBroadCastReceiver for the processor's own action, stores the
 * AuthContext in a static map under the activity class name, and starts that activity with the
 * action as K_PROCESSOR_NAME. The activity takes the context out with removeAuthContext and
 * broadcasts a bundle back. The receiver reads K_CALLBACK_TYPE and calls the matching method of
 * the auth callback. activityClassName has to be set before doProcess.
 */
package com.alibaba.security.biometrics.auth.processor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.BaseAuthProcessor;
import com.alibaba.security.biometrics.broadcast.LocalBroadcaster;
import com.alibaba.security.biometrics.util.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ConcurrentHashMap;

public class AuthActivityProcessor extends BaseAuthProcessor {

    private static final String TAG = "AuthActivityProcessor";

    static {
        ReportUtil.a(2030688093);
    }

    /**
     * Static and shared by all processors, keyed by activity class name and created on the first
     * put. Two processors starting the same activity class replace each other's entry until the
     * activity removes it.
     */
    private static ConcurrentHashMap<String, AuthContext> activeContexts;
    /**
     * Class name plus creation time in milliseconds gives each processor its own action, so its
     * receiver only sees broadcasts meant for it.
     */
    protected String receiverAction = getClass().getName() + "." + System.currentTimeMillis();
    protected String activityClassName;
    protected AuthBroadCastReceiver receiver;

    protected static void putAuthContext(String key, AuthContext value) {
        LogUtil.debug(TAG, "[putAuthContext] start ... --key: " + key);

        if (activeContexts == null) {
            activeContexts = new ConcurrentHashMap();
        }

        activeContexts.put(key, value);
        LogUtil.debug(TAG, "[putAuthContext] ... end");
    }

    /**
     * Returns null when nothing is stored or the map was never created; because the entry is
     * removed, each stored context is handed out once.
     */
    public static AuthContext removeAuthContext(String key) {
        LogUtil.debug(TAG, "[removeAuthContext] start ...");

        AuthContext value = null;
        if (activeContexts != null) {
            value = activeContexts.remove(key);
            LogUtil.debug(TAG, "[removeAuthContext] ... end --ctx: " + value);
        } else {
            LogUtil.debug(TAG, "[removeAuthContext] ... end");
        }

        return value;
    }

    @Override
    protected boolean doProcess(AuthContext ctx) {
        LogUtil.debug(TAG, "[doProcess] start ...");

        // The receiver is registered only on the first doProcess; later calls reuse it and its
        // action.
        if (this.receiver == null) {
            this.receiver = new AuthBroadCastReceiver();
            IntentFilter filter = new IntentFilter(this.receiverAction);

            LocalBroadcaster.getInstance(ctx.getContext().getApplicationContext()).registerReceiver(this.receiver, filter);
        }

        ctx.setActualProcessor(this);
        Intent intent = new Intent();

        // The target class comes from activityClassName; FLAG_ACTIVITY_NEW_TASK is set because the
        // launching context may not be an activity.
        intent.setClassName(ctx.getContext(), this.activityClassName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("K_PROCESSOR_NAME", this.receiverAction);
        // Stored before startActivity so that the activity's onCreate can find it.
        putAuthContext(this.activityClassName, ctx);
        // The activity is started from the processor's getContext(), while the receiver was
        // registered through ctx's application context.
        this.getContext().startActivity(intent);

        LogUtil.debug(TAG, "[doProcess] ... end");

        // Always returns true; the outcome arrives later through the receiver.
        return true;
    }

    public class AuthBroadCastReceiver extends BroadcastReceiver {

        static {
            ReportUtil.a(-503418111);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the processor's own authContext field rather than the ctx passed to
                // doProcess. Nothing is delivered unless that field and its callback are set and
                // the intent carries K_CALLBACK_RESULTDATA.
                if (AuthActivityProcessor.this.authContext != null && AuthActivityProcessor.this.authContext.getAuthCallback() != null && intent.hasExtra("K_CALLBACK_RESULTDATA")) {
                    Bundle bundle = intent.getBundleExtra("K_CALLBACK_RESULTDATA");
                    // A missing type defaults to 1, so a bundle without K_CALLBACK_TYPE is
                    // delivered as a success.
                    int callbackType = bundle.getInt("K_CALLBACK_TYPE", 1);
                    if (callbackType == 1) {
                        AuthActivityProcessor.this.authContext.getAuthCallback().onSuccess(AuthActivityProcessor.this.getContext(), bundle);
                    } else if (callbackType == 2) {
                        // -1 stands for "no error code" when the bundle lacks one.
                        int errorCode = -1;
                        if (bundle != null) {
                            errorCode = bundle.getInt("K_CALLBACK_ERRORCODE", -1);
                        }

                        AuthActivityProcessor.this.authContext.getAuthCallback().onError(AuthActivityProcessor.this.getContext(), errorCode, bundle);
                    } else if (callbackType == 3) {
                        String message = null;
                        if (bundle != null) {
                            message = bundle.getString("K_CALLBACK_MESSAGE", null);
                        }

                        AuthActivityProcessor.this.authContext.getAuthCallback().onMessage(AuthActivityProcessor.this.getContext(), message, bundle);
                    } else if (callbackType == 4) {

                    } else if (callbackType == 5) {
                        // Type 5 passes filepath and isSuccessful to onRecordVideo; type 4 and
                        // unknown types produce no callback.
                        if (bundle != null) {
                            String path = bundle.getString("filepath");
                            boolean isSucc = bundle.getBoolean("isSuccessful");
                            AuthActivityProcessor.this.authContext.getAuthCallback().onRecordVideo(AuthActivityProcessor.this.getContext(), path, isSucc);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any exception from the callbacks is logged and kept from escaping onReceive.
                LogUtil.error(TAG, e);
            }

        }

        /**
         * When the receiver is garbage collected, it unregisters itself from the local
         * broadcaster, provided the processor still has an AuthContext with a context.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                if (AuthActivityProcessor.this.authContext != null && AuthActivityProcessor.this.authContext.getContext() != null) {
                    LocalBroadcaster.getInstance(AuthActivityProcessor.this.authContext.getContext().getApplicationContext()).unregisterReceiver(this);
                }

                super.finalize();
            } catch (Throwable e) {
                throw e;
            }

        }
    }
}
