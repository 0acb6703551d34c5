package com.zenvelix.apppush;

/**
 * Timing of the heads-up push: it stays for the dismiss delay, then takes the dismiss animation
 * time to leave.
 */
public class ZenvelixAppPushConfig {

    private static final long HEAD_UP_DISMISS_ANI_DURATION = 300;

    private static final int HEAD_UP_NOTIFICATION_DISMISS_DELAY = 3000;

    public static long getHeadUpDismissAniDuration() {
        return HEAD_UP_DISMISS_ANI_DURATION;
    }

    public static int getHeadUpNotificationDismissDelay() {
        return HEAD_UP_NOTIFICATION_DISMISS_DELAY;
    }
}
