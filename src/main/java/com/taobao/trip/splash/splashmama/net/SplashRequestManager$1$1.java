/*
 * Main-thread step that stores the identifier collected by the outer job as the manager's
 * deviceInfo; a null entry stores null.
 */
package com.taobao.trip.splash.splashmama.net;

class SplashRequestManager$1$1 implements Runnable {
    String[] oaid;
    SplashRequestManager$1 outer;

    SplashRequestManager$1$1(SplashRequestManager$1 parent, String[] oaid) {
        this.outer = parent;
        this.oaid = oaid;
    }

    @Override
    public void run() {
        SplashRequestManager.handleCacheUrl(outer.manager, oaid[0]);
    }
}
