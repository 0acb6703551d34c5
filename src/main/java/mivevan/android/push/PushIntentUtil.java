/*
 * Stores and reads the push message in an intent extra and tags the intent with a click action
 * from manifest metadata, which PushTracker compares against.
 */
package mivevan.android.push;

import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.MetaData;

public class PushIntentUtil {
    /**
     * Cached after the first non-empty read; while the metadata yields nothing, each call reads it
     * again.
     */
    private static String clickAction = null;


    public static void attachMessage(Intent intent, String msg) {
        // An empty message leaves the intent's extras and action unchanged.
        if(!TextUtils.isEmpty(msg)){
            intent.putExtra("agooMsg", msg);
            intent.setAction(PushIntentUtil.getClickAction());
        }
    }

    public static String getClickAction() {
        if (TextUtils.isEmpty(clickAction)) {
            clickAction = MetaData.getMetaValue("agoo_click_action");
        }
        return clickAction;
    }

    public static String getAgooMessage(Intent intent){
        return intent.getStringExtra("agooMsg");
    }

}
