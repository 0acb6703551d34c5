/*
 * Builds a row by inflating a fixed layout into itself and exposing an icon-font view and a text
 * view as public fields, which callers fill in and toggle. Every constructor runs initView right
 * after super, so both fields are bound once construction ends.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CheckedBoxWidget extends LinearLayout {
    public IconFontTextView mIftvAnonymousIcon;
    public TextView mTvAnonymousText;

    public CheckedBoxWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's children to this widget, and inflate then
        // returns this widget, so containerView is the widget itself.
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_checked_box, this);
        mIftvAnonymousIcon = containerView.findViewById(R.id.iftv_anonymous_icon);
        mTvAnonymousText = containerView.findViewById(R.id.tv_anonymous_text);
        // A negative elevation lowers this view's z value, so siblings with a higher z are drawn
        // on top of it.
        setElevation(-100);
    }

    public CheckedBoxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CheckedBoxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }
}
