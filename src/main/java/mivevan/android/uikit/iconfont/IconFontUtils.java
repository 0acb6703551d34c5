/*
 * Keeps one lazily created icon typeface shared by icon text views, and turns HTML-style hex
 * entities into characters. loadTypeface creates the typeface on first use and records the caller
 * in a weak registry. releaseView removes a view and drops the typeface once the registry is
 * empty, so the next load reads the asset again.
 */
package mivevan.android.uikit.iconfont;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.WeakHashMap;

public class IconFontUtils {
    private static Typeface iconTypeface;
    /**
     * Weak keys let a collected view leave the registry even if releaseView was never called for
     * it.
     */
    private static WeakHashMap<View, Void> viewRegistry = new WeakHashMap<>();

    public static String decodeIconCode(String iconCode) {
        try {
            return StringUtils.unescapeUnicode(iconCode.replace("&#x", "\\u").split(";")[0]);
        } catch (Exception e) {
            UniApi.getLogger().w("Exception", e);
            return " ";
        }
    }

    public static Typeface loadTypeface(View view) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(), "trip.ttf");
            } catch (Exception e) {
                // On failure the typeface stays null and null is returned; the next call tries to
                // load it again.
                Log.w("StackTrace", e);
            }
        }
        viewRegistry.put(view, null);
        return iconTypeface;
    }

    public static void releaseView(View view) {
        viewRegistry.remove(view);
        if (viewRegistry.size() == 0) {
            iconTypeface = null;
        }
    }
}
