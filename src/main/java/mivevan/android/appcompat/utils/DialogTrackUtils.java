/*
 * Sends a dialogTrack commit event with the given parameters and adds the context's toString under
 * a fixed key.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class DialogTrackUtils {

    public static void trackDialog(Context context, Map trackParams) {
        try {
            // An empty map sends nothing, and the caller's map is modified in place. A null or
            // read-only map, or a failing tracker, lands in the catch, which logs only a fixed
            // message.
            if (trackParams.size() > 0) {
                if (context != null) {
                    trackParams.put("mivevan/android/context", context.toString());
                }
                UniApi.getTracker().trackCommitEvent("dialogTrack", null, trackParams);
            }
        } catch (Throwable e) {
            GetIt.getService(Logger.class).e("DialogTrackUtils","dialogTrack track error ");
        }
    }
}
