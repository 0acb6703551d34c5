/*
 * Lazily created singleton holding one Ringtone per bundled order sound, which
 * AgooPushNotification plays on Android 8.0 and above. The five tones are built once, from raw
 * resource URIs, in the constructor, and getRingtone picks one by the soundIndex that
 * AgooPushNotification.getSoundUri assigns.
 */
package mivevan.android.push;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import mivevan.android.context.StaticContext;
import mivevan.android.push.agoo.R;

public class RingtoneProvider {

    private Ringtone orderRingtone;
    private Ringtone cancelOrderRingtone;
    private Ringtone changeOrderRingtone;
    private Ringtone autoDealRingtone;
    private Ringtone applyCancelRingtone;

    private static RingtoneProvider instance = null;

    /**
     * synchronized so concurrent first calls create only one instance; StaticContext must already
     * hold a context by then.
     */
    public static synchronized RingtoneProvider getInstance() {

        if (instance == null) {
            instance = new RingtoneProvider();
        }

        return instance;
    }

    private RingtoneProvider() {
        String packageName = StaticContext.context().getPackageName();
        orderRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + packageName + "/" + R.raw.order));
        cancelOrderRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + packageName + "/" + R.raw.cancel_order));
        changeOrderRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + packageName + "/" + R.raw.change_order));
        autoDealRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + packageName + "/" + R.raw.auto_deal));
        applyCancelRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + packageName + "/" + R.raw.apply_cancel_order));
    }

    /**
     * 2 to 6 match the indexes set in getSoundUri; any other value, including 1 for the default
     * sound, gives null so nothing extra plays. Example: 3 returns the cancel_order tone.
     */
    public Ringtone getRingtone(int soundIndex) {

        if (soundIndex == 2) {
            return orderRingtone;
        }

        if (soundIndex == 3) {
            return cancelOrderRingtone;
        }

        if (soundIndex == 4) {
            return changeOrderRingtone;
        }

        if (soundIndex == 5) {
            return autoDealRingtone;
        }

        if (soundIndex == 6) {
            return applyCancelRingtone;
        }

        return null;

    }
}
