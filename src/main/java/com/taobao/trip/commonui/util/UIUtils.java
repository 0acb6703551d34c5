/*
 * Static helpers added to UiUtils: the status bar height read from the framework's dimension
 * resource, showing and hiding the soft input for a view through InputMethodManager, the device
 * model and release strings from Build, and convertUnicode, which rewrites icon font entities in a
 * string into the characters they name. Each input method helper does nothing for a null context,
 * view or manager.
 */
package com.taobao.trip.commonui.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import mivevan.android.appcompat.utils.UiUtils;

/**
 * The display helpers of UiUtils under the name commonui callers use, plus the input method,
 * status bar, device and icon font helpers they need.
 */
public class UIUtils extends UiUtils {

    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the "android" package; an id of 0 means it isn't there, and the
        // height is then reported as 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Turns icon font entities such as "&#xe601;" (one or more, hex after "&#x") into their
     * characters; anything else is returned as given.
     */
    public static String convertUnicode(String text) {
        if (TextUtils.isEmpty(text) || !text.contains("&#x")) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            // Walks the string from i, copying the text between entities and replacing each
            // "&#x...;". For "A&#xe601;B": "A" is copied, "e601" becomes U+E601, i moves past the
            // ';' and "B" is copied as the tail.
            int start = text.indexOf("&#x", i);
            if (start < 0) {
                sb.append(text.substring(i));
                break;
            }
            sb.append(text, i, start);
            int end = text.indexOf(';', start);
            // Without a closing ';' the rest of the string is taken as hex, and the loop ends
            // after it.
            String hex = end < 0 ? text.substring(start + 3) : text.substring(start + 3, end);
            try {
                sb.appendCodePoint(Integer.parseInt(hex, 16));
            } catch (IllegalArgumentException e) {
                sb.append(end < 0 ? text.substring(start) : text.substring(start, end + 1));
            }
            if (end < 0) {
                break;
            }
            i = end + 1;
        }
        return sb.toString();
    }
}
