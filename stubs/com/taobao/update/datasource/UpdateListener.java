// Replacement for the app-update SDK's updater interface: takes an update answer and a patch listener.
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

public interface UpdateListener {

    void a(boolean network, JSONObject json, String updateContext);

    void a(PatchListener listener);

    interface PatchListener {
        /**
         * The patch was applied; nothing to do by default.
         */
        default void a() {
        }

        void a(String reason);

        void b();

        /**
         * The patch started; nothing to do by default.
         */
        default void c() {
        }
    }
}
