/*
 * Alert dialog builder that restyles the message text view once it is bound. It sets grey text and
 * link movement, so that clickable spans in the message react to taps. It also adds extra line
 * spacing and side margins.
 */
package mivevan.android.loginIml.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;

public class SpannableAlertDialogBuilder extends AlertDialogBuilder {
    public SpannableAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onContentTextBound(TextView contentTextView) {
        if (null == contentTextView) {
            return;
        }
        contentTextView.setTextColor(Color.parseColor("#999999"));
        // Without this movement method, the ClickableSpans set by showProtocolDialog would not
        // receive taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setLineSpacing(UiUtils.dip2px(contentTextView.getContext(), 3f), 1f);
        int margin = UiUtils.dip2px(contentTextView.getContext(), 12f);
        // Full width and wrapped height, with 12dp margins on both sides.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.leftMargin = margin;
        contentLayoutParams.rightMargin = margin;
        contentTextView.setLayoutParams(contentLayoutParams);
    }
}
