/*
 * Shows an icon-font glyph in a title-bar slot and keeps its color in step with the theme and the
 * bar's scroll offset. The constructor puts one centered 24dp IconFontTextView into the inherited
 * layout. The glyph comes from a string resource or from text that may be an escaped code.
 * updateTheme, setTextColor, setIconColor and onRangeChange each store or receive their input and
 * then call applyColor, which picks the theme, custom or white color and blends it by the offset.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

/**
 * 标题栏中显示 iconfont 图标的组件
 */

public class ZenvelixIconFontComponent extends AbstractLayoutComponent implements IZenvelixIconFontComponent {

    /**
     * White, and also the marker for "no theme color", so a theme whose text color parses to white
     * is handled the same as having none.
     */
    @ColorInt private static final int defaultColor = Color.parseColor("#FFFFFF");
    @ColorInt private int whiteColor = Color.WHITE;
    /**
     * Set through setTextColor or setIconColor, and used whenever the theme supplies no color of
     * its own.
     */
    @ColorInt private int customColor = defaultColor;
    @ColorInt private int themeColor = defaultColor;

    private IconFontTextView iconView;

    public ZenvelixIconFontComponent(Context context) {
        super(context);
        iconView = new IconFontTextView(context);
        iconView.setTextColor(defaultColor);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        // MATCH_PARENT makes the glyph view fill the whole slot, so CENTER gravity centers the
        // glyph in it.
        mLayout.addView(iconView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override public IZenvelixIconFontComponent showBackIcon() {
        iconView.setText(2131886943);
        return this;
    }

    @Override public IZenvelixIconFontComponent setText(String text) {
        setIconText(text);
        return this;
    }

    @Override public IZenvelixIconFontComponent setTextColor(int color) {
        // Repaints only when the color actually changes, using the stored offset so the color
        // matches the bar's current scroll state.
        if (customColor != color) {
            customColor = color;
            applyColor(getCurOffset());
        }
        return this;
    }

    @Override public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        applyColor(curOffset);
    }

    /**
     * 设置默认按钮
     */
    public ZenvelixIconFontComponent setDefaultIcon() {
        iconView.setText(2131886943);
        return this;

    }

    @Override public void updateTheme(IZenvelixTheme theme) {
        super.updateTheme(theme);
        int color = defaultColor;
        // A null, disabled or empty theme keeps white; a string that Color.parseColor rejects is
        // logged and also falls back to white.
        if (theme != null && theme.isEnabled() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                color = Color.parseColor(theme.getTextColor());
            } catch (Throwable t) {
                Log.w("ZenvelixIconFontComponent", t);
            }
        }
        themeColor = color;
        applyColor(getCurOffset());
    }

    /**
     * 设置ICON颜色
     */
    public ZenvelixIconFontComponent  setIconColor(int color) {
        if (customColor != color) {
            customColor = color;
            applyColor(getCurOffset());
        }
        return this;
    }

    /**
     * Example: no theme color, custom black, force-white text on, offset-start flag off,
     * transparent bar. resColor becomes black and baseColor white; they differ, so
     * ColorUtil.blendColor mixes white and black by curOffset. On an opaque bar the result is
     * plain black.
     */
    private void applyColor(float curOffset) {
        int resColor = themeColor;
        if (resColor == defaultColor) {
            resColor = isDisableThemeWhenOffsetStart() ? defaultColor : customColor;
        }

        int baseColor = (isDisableThemeWhenOffsetStart() ? customColor :
                isEnableForceWhiteText() ? whiteColor : resColor);
        resColor = (baseColor != resColor && isTitleBarBgTransparent()) ?
                ColorUtil.blendColor(baseColor, resColor, curOffset) : resColor;

        iconView.setTextColor(resColor);
        // A component that is not clickable is dimmed to 60 percent opacity.
        iconView.setAlpha(isClickEnable() ? 1 : 0.6f);
    }

    public ZenvelixIconFontComponent setAltIcon() {
        iconView.setText(2131886962);
        return this;
    }

    public ZenvelixIconFontComponent setIconText(String text) {
        // Text that begins with "&#x" is an escaped code and goes through
        // IconFontUtils.decodeIconCode. Anything else, null included, is shown as it is.
        if (!TextUtils.isEmpty(text) && text.startsWith("&#x")) {
            iconView.setText(IconFontUtils.decodeIconCode(text));
        } else {
            iconView.setText(text);
        }
        return this;
    }

    /**
     * AutoService registers this builder as a provider of the Builder interface, so ServiceLoader
     * can find it.
     */
    @AutoService(IZenvelixIconFontComponent.Builder.class)
    public static class ZenvelixIconFontComponentBuilder implements IZenvelixIconFontComponent.Builder {
        @Override public IZenvelixIconFontComponent create(Context context) {
            return new ZenvelixIconFontComponent(context);
        }
    }

}
