/*
 * Text button variant of ZenvelixTextComponent sized like the other navigation-bar buttons, with
 * setters for background, bold, color and text size. onRangeChange and updateTheme are overridden
 * with empty bodies, so neither scroll offset nor theme changes reach this class or the
 * superclass's versions. The text keeps whatever color and background were set directly. setText
 * resets the size to 14dp on every call.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.zenvelix.commonui.R;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uniapi.UniApi;

public class ZenvelixTextButtonComponent extends ZenvelixTextComponent {

    private int viewWidth3 = 0;
    private int viewHeight3 = 0;

    public ZenvelixTextButtonComponent(Context context) {
        super(context);
        viewWidth3 = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_width);
        viewHeight3 = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_height);
    }

    @Override
    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public int getViewHeight() {
        return viewHeight3;
    }

    @Override
    public int getViewWidth() {
        return viewWidth3;
    }

    @Override
    public void onRangeChange(float offset) {

    }

    public void setBackgroundResource(int resid) {
        // A resource id of zero or less clears the background instead of loading a resource.
        if (resid > 0) {
            mTextView.setBackgroundResource(resid);
        } else {
            mTextView.setBackground(null);
        }
    }

    public void setTextBold(boolean isBold) {
        try {
            // Any exception is logged and swallowed, leaving the previous weight in place.
            mTextView.getPaint().setFakeBoldText(isBold);
        } catch (Throwable e) {
            UniApi.c().w("ZenvelixTextButtonComponent", e);
        }
    }

    public void setTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // An unparsable string throws inside Color.parseColor. It is logged here and the
            // previous color stays.
            int resColor = Color.parseColor(color);
            mTextView.setTextColor(resColor);
        } catch (Throwable e) {
            UniApi.c().w("ZenvelixTextButtonComponent", e);
        }
    }

    public void setTextLayoutParams(int width, int height) {
        // Only FrameLayout params are resized. With any other type nothing changes, viewWidth3
        // included.
        if (!(mTextView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        // Only the width is copied into the value getViewWidth returns. getViewHeight keeps the
        // dimension read in the constructor.
        viewWidth3 = width;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {

    }

    @Override
    public ZenvelixTextButtonComponent setText(String text) {
        // The size is reset to 14dp on every call, overriding any size set earlier.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextView.setText(text);
        return this;
    }
}
