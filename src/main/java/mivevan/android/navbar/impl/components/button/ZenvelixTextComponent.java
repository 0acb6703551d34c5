/*
 * Shows a short text label in a title-bar slot, reshaping long labels to fit and coloring them
 * from the theme, a custom color and the bar's scroll offset. The constructor adds one centered
 * TextView limited to two lines. setText reshapes the string through setTextWrapped.
 * setCustomColor, updateTheme and onRangeChange all end in applyColor, which follows the same
 * color rules as the icon-font component.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

/**
 * 默认TextView
 */
public class ZenvelixTextComponent extends AbstractLayoutComponent implements IZenvelixTextComponent {

    /**
     * White, and also the marker for no theme color, so a theme color that parses to white counts
     * as none.
     */
    @ColorInt private static final int defaultColor = Color.parseColor("#FFFFFF");
    @ColorInt private int customColor = defaultColor;

    @ColorInt private int themeColor = defaultColor;
    private TextView textView;

    public ZenvelixTextComponent(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(defaultColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);

        textView.setMaxLines(2);
        mLayout.addView(textView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        applyColor(curOffset);
    }

    @Override public IZenvelixTextComponent setText(String text) {
        setTextWrapped(text);
        return this;
    }
    /**
     * 设置文字颜色
     */
    public ZenvelixTextComponent setCustomColor(int color) {
        // Skips the repaint when the color has not changed.
        if (customColor != color) {
            customColor = color;
            applyColor(getCurOffset());
        }
        return this;
    }

    @Override public void updateTheme(IZenvelixTheme theme) {
        super.updateTheme(theme);
        int color = defaultColor;
        // A missing, disabled or unparseable theme color leaves white, which applyColor then
        // treats as absent.
        if (theme != null && theme.isEnabled() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                color = Color.parseColor(theme.getTextColor());
            } catch (Throwable t) {
                UniApi.getLogger().w("ZenvelixTextComponent", t);
            }
        }
        themeColor = color;
        applyColor(getCurOffset());
    }

    public ZenvelixTextComponent setTextWrapped(String text)
    {
        // Null or empty text counts as length 0 and takes the short branch.
        int len = TextUtils.isEmpty(text)? 0:text.length();
        // Text of up to two characters is shown at 14dp on one line. Longer text is cut to four
        // characters, split after the second with a line break and shrunk to 10dp. For example,
        // "Share" becomes "Sh" over "ar", and "abc" becomes "ab" over "c".
        if (len > 2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            StringBuilder builder = new StringBuilder(text);
            if (len > 4) {
                builder.delete(4, len);
            }
            builder.insert(2, "\n");
            textView.setText(builder.toString());
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setText(text);
        }
        return this;
    }

    private void applyColor(float curOffset) {
        int resColor = themeColor;
        // When the theme gives no color, the offset-start flag chooses white over the custom
        // color.
        if (resColor == defaultColor) {
            resColor = isDisableThemeWhenOffsetStart() ? defaultColor : customColor;
        }

        // The blend starts from this base color: the custom color when the offset-start flag is
        // set, otherwise white under force-white text, otherwise the resolved color itself.
        int baseColor = (isDisableThemeWhenOffsetStart() ? customColor :
                isEnableForceWhiteText() ? Color.WHITE : resColor);
        // Blending happens only on a transparent bar and only when the two colors differ. The 0.6
        // alpha below dims a label that is not clickable.
        resColor = (baseColor != resColor && isTitleBarBgTransparent()) ?
                ColorUtil.blendColor(baseColor, resColor, curOffset) : resColor;

        textView.setTextColor(resColor);
        textView.setAlpha(isClickEnable() ? 1 : 0.6f);
    }

    /**
     * AutoService registers this builder as a provider of the Builder interface, so ServiceLoader
     * can find it.
     */
    @AutoService(IZenvelixTextComponent.Builder.class)
    public static class ZenvelixTextComponentBuilder implements IZenvelixTextComponent.Builder {
        @Override public IZenvelixTextComponent create(Context context) {
            return new ZenvelixTextComponent(context);
        }
    }
}
