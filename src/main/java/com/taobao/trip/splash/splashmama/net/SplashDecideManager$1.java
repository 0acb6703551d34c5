/*
 * Runnable that, when run, queries SplashDecideManager.isDecided with a null manager.
 */
package com.taobao.trip.splash.splashmama.net;

class SplashDecideManager$1 implements java.lang.Runnable {

    @Override
    public void run() {
        SplashDecideManager.isDecided(null);
        throw null;
    }
}
