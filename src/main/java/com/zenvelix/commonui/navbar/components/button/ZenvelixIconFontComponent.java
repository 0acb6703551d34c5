/*
 * Navigation-bar button whose content is a single icon-font glyph that fills the layout beneath
 * the badge. Its text color comes from three inputs: the theme color stored by updateTheme, the
 * default color from setDefaultColor, and white when forced white text is on. onColorChange picks
 * a start and an end color from these. When the title bar background is transparent, it blends
 * between them by the scroll offset. Each path that changes an input (updateTheme, setDefaultColor
 * and the inherited setters) reaches onColorChange with the current offset, so the glyph repaints
 * at once.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.zenvelix.commonui.R;
import mivevan.android.navbar.util.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class ZenvelixIconFontComponent extends AbstractLayoutComponent {
    private IconFontTextView iconFontView;

    @ColorInt
    private int whiteTextColor = Color.WHITE;

    @ColorInt
    private int defaultTextColor = Color.parseColor("#FF0F131A");

    /**
     * Theme text color stored by updateTheme. The dark constant it starts with means no theme
     * color was supplied.
     */
    @ColorInt
    private int currentTextColor = Color.parseColor("#FF0F131A");

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * When false, onColorChange skips blending and keeps the start color. Changing it does not
     * repaint; it takes effect on the next onColorChange.
     */
    private boolean enableColorChange = true;

    public ZenvelixIconFontComponent(Context context) {
        super(context);
        iconFontView = new IconFontTextView(context);
        iconFontView.setTextColor(Color.parseColor("#FF0F131A"));
        iconFontView.setGravity(Gravity.CENTER);
        iconFontView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Index 0 keeps the glyph under the badge. A circular background added later, also at
        // index 0, goes under the glyph.
        mLayout.addView(iconFontView, 0, layoutParams);
        viewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_width);
        viewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_height);
    }

    // Blends between the start color and the theme color as the title bar scrolls.
    private void onColorChange(float curOffset) {
        int textColor = currentTextColor;
        // The dark constant acts as "no theme color". In that case the start color becomes the
        // default color, unless the theme is disabled at offset start, which keeps the dark
        // constant.
        if (textColor == Color.parseColor("#FF0F131A")) {
            if (isDisableThemeWhenOffsetStart()) {
                textColor = Color.parseColor("#FF0F131A");
            } else {
                textColor = defaultTextColor;
            }
        }
        // End color: the default color when the theme is disabled at start; otherwise white when
        // forced white text is on, or else the start color itself, which leaves nothing to blend.
        int endTextColor = isDisableThemeWhenOffsetStart() ? defaultTextColor : isEnableForceWhiteText() ? whiteTextColor : textColor;
        // Blending is skipped when it is disabled, when the two colors already match, or when the
        // title bar background is not transparent. In those cases the start color is applied
        // unchanged.
        if (enableColorChange && endTextColor != textColor && isTitleBarBgTransparent()) {
            textColor = ColorUtil.getColor(endTextColor, textColor, curOffset);
        }
        iconFontView.setTextColor(textColor);
        // Disabled buttons are dimmed to 0.6 alpha. setClickEnable reaches this line through
        // onRangeChange.
        iconFontView.setAlpha(isClickEnable() ? 1 : 0.6f);
    }

    public CharSequence getIconFontText() {
        return iconFontView.getText();
    }

    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    public boolean isEnableColorChange() {
        return enableColorChange;
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        // super runs first, so the background alpha and badge colors update before the glyph
        // color.
        onColorChange(offset);
    }

    public ZenvelixIconFontComponent setBackBtn() {
        iconFontView.setText(R.string.iconfont_title_bar_btn);
        return this;
    }

    public ZenvelixIconFontComponent setDefaultColor(int color) {
        if (defaultTextColor != color) {
            defaultTextColor = color;
            // Repaints only when the color actually changes, so repeating the same value costs
            // nothing.
            onColorChange(getCurOffset());
        }
        return this;
    }

    public void setEnableColorChange(boolean enableColorChange) {
        this.enableColorChange = enableColorChange;
    }

    public ZenvelixIconFontComponent setNavBtn() {
        iconFontView.setText(R.string.iconfont_hamburger);
        return this;
    }

    public ZenvelixIconFontComponent setText(@StringRes int text) {
        setText(mContext.getResources().getString(text));
        return this;
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        // Falls back to the dark constant when the theme has no text color or parsing it throws.
        // This also clears any color stored by an earlier theme.
        int textColor = Color.parseColor("#FF0F131A");
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                textColor = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                UniApi.c().w("ZenvelixIconFontComponent", e);
            }
        }
        currentTextColor = textColor;
        onColorChange(getCurOffset());
    }

    public ZenvelixIconFontComponent setText(String text) {
        // Strings beginning with "&#x" are hex character references and go through
        // UIUtils.convertUnicode. Anything else, including null or empty, is set as given.
        if (!TextUtils.isEmpty(text) && text.startsWith("&#x")) {
            iconFontView.setText(UIUtils.convertUnicode(text));
        } else {
            iconFontView.setText(text);
        }
        return this;
    }
}
