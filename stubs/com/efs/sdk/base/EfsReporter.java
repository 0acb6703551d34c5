// Stand-in for the EFS reporter set-up: keeps the app id, user id and debug switch; no upload service is reached.
package com.efs.sdk.base;

import android.content.Context;

import com.efs.sdk.base.core.util.DebugBridge;

public class EfsReporter {

    private final Context context;
    private final String appId;
    private final String uid;

    private EfsReporter(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.uid = builder.uid;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private final String secret;
        private String uid;
        private boolean debug;

        public Builder(Context context, String appId, String secret) {
            this.context = context;
            this.appId = appId;
            this.secret = secret;
        }

        /** user id */
        public Builder e(String uid) {
            this.uid = uid;
            return this;
        }

        /** debug mode */
        public Builder c(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** build */
        public EfsReporter b() {
            DebugBridge.setDebug(debug);
            return new EfsReporter(this);
        }
    }
}
