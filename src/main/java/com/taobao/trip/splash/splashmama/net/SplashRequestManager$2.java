/*
 * Runnable that calls the manager's static checkEnabled with a null manager.
 */
package com.taobao.trip.splash.splashmama.net;

class SplashRequestManager$2 implements Runnable {

    @Override
    public void run() {
        SplashRequestManager.checkEnabled(null);
    }
}
