/*
 * Builds a toast whose view is a custom-styled TextView centred on screen, with a static factory
 * that takes the same arguments as Toast.makeText.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.ZenvelixToast;

public class WebViewToast extends ZenvelixToast {

    public WebViewToast(Context context) {
        super(context);

        // Replaces the inherited text view with one using 12 dp text, at most 228 dp wide and two
        // lines, ellipsized at the end. Its padding is 15 dp on the sides and 10 dp top and
        // bottom.
        tvToastText = new TextView(context);
        tvToastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tvToastText.setBackgroundResource(2131232647);
        tvToastText.setTextColor(0xFF0F131A);
        tvToastText.setMaxWidth(UiUtils.dip2px(228));
        tvToastText.setMaxLines(2);
        tvToastText.setGravity(Gravity.CENTER_HORIZONTAL);
        tvToastText.setEllipsize(TextUtils.TruncateAt.END);

        int paddingVT = UiUtils.dip2px(10);
        int paddingHT = UiUtils.dip2px(15);
        tvToastText.setPadding(paddingHT, paddingVT, paddingHT, paddingVT);

        setGravity(Gravity.CENTER, 0, 0);
        setView(tvToastText);
    }

    /**
     * Each call builds a new toast, and the caller still has to call show().
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        WebViewToast result = new WebViewToast(context);
        result.setText(text);
        result.setDuration(duration);
        return result;
    }
}
