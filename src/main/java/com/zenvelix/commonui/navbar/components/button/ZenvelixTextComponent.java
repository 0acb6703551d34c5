/*
 * A navbar text button that shows a short label and recolors it as the bar's scroll offset
 * changes. The constructor builds a centered TextView, places it in mLayout and reads a fixed size
 * from dimension resources. setText reshapes long labels into two short lines. setDefaultColor,
 * updateTheme and onRangeChange all end in onColorChange. onColorChange picks between the theme
 * color, the default color and forced white, and blends them by offset when the title bar
 * background is transparent.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zenvelix.commonui.R;
import mivevan.android.navbar.util.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uniapi.UniApi;

public class ZenvelixTextComponent extends AbstractLayoutComponent {

    protected TextView mTextView;

    @ColorInt
    private int defaultColor = 0xFF0f131a;

    /**
     * When this holds the base dark value, onColorChange treats it as "no theme color" and uses
     * defaultColor instead.
     */
    @ColorInt
    private int themeColor = 0xFF0f131a;

    /**
     * Reported by getViewWidth and getViewHeight and taken from dimension resources, not measured
     * from the text.
     */
    private int viewWidth = 0;

    private int viewHeight = 0;

    public ZenvelixTextComponent(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFF0f131a);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        mTextView.setMaxLines(2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mTextView.setLayoutParams(layoutParams);
        // Index 0 puts the label beneath any other children already in mLayout.
        mLayout.addView(mTextView, 0);

        viewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navbar_title_width);
        viewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navbar_title_height);
    }

    public ZenvelixTextComponent setText(String text) {
        // Null and empty text both count as length 0, so they take the 14dp branch.
        int len = TextUtils.isEmpty(text) ? 0 : text.length();
        // Labels longer than two characters are cut to four and split after the second. For
        // example, "ABCDEF" becomes "ABCD" and then "AB\nCD" at 10dp, and "ABC" becomes "AB\nC".
        if (len > 2) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            StringBuilder sb = new StringBuilder(text);
            int maxLen = 4;
            if (len > maxLen) {
                sb.delete(maxLen, len);
            }
            sb.insert(2, "\n");
            mTextView.setText(sb.toString());
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTextView.setText(text);
        }

        return this;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    /**
     * 设置默认文字颜色
     */
    public ZenvelixTextComponent setDefaultColor(@ColorInt int color) {
        if (this.defaultColor != color) {
            this.defaultColor = color;
            // Recolors right away at the current offset so the new default shows without waiting
            // for a scroll.
            onColorChange(getCurOffset());
        }
        return this;
    }

    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * realColor is the theme color, or the default color when no theme is set. currentColor starts
     * as the default color when theming is disabled at the start offset, white when white text is
     * forced, or realColor otherwise. If the two differ, it is blended toward realColor by offset
     * on a transparent bar, and replaced by realColor on an opaque one. A non-clickable button is
     * shown at 0.6 alpha.
     */
    private void onColorChange(float offset) {
        int realColor = themeColor;
        if (themeColor == 0xFF0f131a) {
            if (isDisableThemeWhenOffsetStart()) {
                realColor = 0xFF0f131a;
            } else {
                realColor = defaultColor;
            }
        }
        int currentColor;
        if (isDisableThemeWhenOffsetStart()) {
            currentColor = defaultColor;
        } else if (isEnableForceWhiteText()) {
            currentColor = 0xffffffff;
        } else {
            currentColor = realColor;
        }
        if (currentColor != realColor) {
            if (isTitleBarBgTransparent()) {
                currentColor = ColorUtil.getColor(currentColor, realColor, offset);
            } else {
                currentColor = realColor;
            }
        }
        mTextView.setTextColor(currentColor);
        mTextView.setAlpha(isClickEnable() ? 1 : 0.6f);
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        onColorChange(offset);
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        int curColor = 0xFF0f131a;
        // A theme without a net theme or a text color resets the color to the base dark value. A
        // color string that fails to parse is logged and also leaves the base value.
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                curColor = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                UniApi.c().w("ZenvelixTextComponent", e);
            }
        }
        this.themeColor = curColor;
        onColorChange(getCurOffset());
    }
}
