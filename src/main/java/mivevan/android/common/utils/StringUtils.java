package mivevan.android.common.utils;

import android.text.TextUtils;

/**
 * String checks shared by the app's modules.
 */
public class StringUtils {

    /**
     * True when text equals one of the candidates; a null text matches only a null candidate.
     */
    public static boolean equalsAny(CharSequence text, CharSequence... candidates) {
        if (candidates != null) {
            for (CharSequence candidate : candidates) {
                if (TextUtils.equals(text, candidate)) {
                    return true;
                }
            }
        }
        return false;
    }
}
