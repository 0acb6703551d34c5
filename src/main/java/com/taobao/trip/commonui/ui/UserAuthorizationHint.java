/*
 * Shows a consent block: a checkbox with title and detail texts, inflated from a layout into a
 * vertical LinearLayout with a light grey default background. Callers fill it with setData and
 * later ask hasUserAuthorized whether the box is ticked.
 */
package com.taobao.trip.commonui.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.R;

public class UserAuthorizationHint  extends LinearLayout {
    private CheckBox agreeCheckBox;
    private TextView titleView;
    private TextView detailView;

    public UserAuthorizationHint(Context context) {
        this(context, null);
    }

    /**
     * Null or empty text makes the view INVISIBLE, so it keeps its space in the layout; a null
     * view is ignored.
     */
    private void setTextOrHide(String hint, TextView textView) {
        if (textView != null) {
            if (TextUtils.isEmpty(hint)) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setText(hint);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean hasUserAuthorized() {
        // A layout without the checkbox counts as authorized.
        return agreeCheckBox == null || agreeCheckBox.isChecked();
    }

    public void setAuthorizedBackground(String startColor) {
        // Only values starting with "#" are applied; Color.parseColor throws
        // IllegalArgumentException for a malformed one.
        if(!TextUtils.isEmpty(startColor) && startColor.startsWith("#")) {
            setBackgroundColor(Color.parseColor(startColor));
        }
    }

    public void setData(String title, String detail, boolean agree) {
        setTextOrHide(title, titleView);
        setTextOrHide(detail, detailView);
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(agree);
        }
    }

    public void setPsgTitleTextBold() {
        if (titleView != null) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setPsgTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public UserAuthorizationHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; the layout is inflated into this view before the child
     * lookups, so those find views only when the layout defines the ids.
     */
    public UserAuthorizationHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F3F4"));
        LayoutInflater.from(context).inflate(R.layout.layout_include_authorized, this);
        agreeCheckBox = findViewById(R.id.ch_passengerdetail_authorized);
        titleView = findViewById(R.id.ppui_titleToast);
        detailView = findViewById(R.id.ppui_toastDetail);
    }
}
