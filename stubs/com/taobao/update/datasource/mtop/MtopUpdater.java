// Stand-in for the app-update SDK's gateway updater: there is no update server, so every check answers "no update".
package com.taobao.update.datasource.mtop;

public class MtopUpdater {
    private MtopDataListener listener;

    public void c(MtopDataListener listener) {
        this.listener = listener;
    }

    /**
     * Checks for an update.
     */
    public void d(boolean manual) {
        MtopDataListener l = listener;
        if (l != null) {
            l.a();
        }
    }

    public interface MtopDataListener {
        /**
         * No update.
         */
        void a();

        /**
         * An update, described by updateInfo.
         */
        void b(String updateInfo);
    }
}
