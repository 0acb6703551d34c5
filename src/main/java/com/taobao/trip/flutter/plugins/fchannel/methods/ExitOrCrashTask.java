package com.taobao.trip.flutter.plugins.fchannel.methods;

/**
 * Tasks the channel posts to end the app on purpose.
 */
class ExitOrCrashTask {

    /**
     * Throws on the thread it runs on, so the app crashes the way a real fault would.
     */
    static final Runnable crash = new Runnable() {
        @Override
        public void run() {
            throw new RuntimeException("doCrash called through the Flutter channel");
        }
    };
}
