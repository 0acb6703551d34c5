package com.taobao.trip.splash.splashmama.net;

class SplashRequestManager$1$1 implements Runnable {
    /**
     * One-element array shared with the enclosing task that filled it.
     */
    String[] oaid;
    SplashRequestManager$1 outer;

    @Override
    public void run() {
        SplashRequestManager.handleCacheUrl(null, oaid[0]);
        throw null;
    }
}
