/*
 * Builds the left part of a navigation title bar: a back button slot and a hidden text close
 * button, laid out side by side. The back slot hosts an INavBarComponent that can be swapped, and
 * most theme, transparency, white-text and offset changes are applied to this component's own
 * state and then forwarded to that back component. The close button's text color is recomputed
 * from the current theme color and scroll offset in applyOffsetTextColor, which both onRangeChange
 * and updateTheme call.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public class TitleBarLeftComponent extends AbstractLayoutComponent {

    /**
     * Serves as the no-theme color and as the reset value when a theme is absent, disabled or has
     * an unparsable color.
     */
    @ColorInt
    private static final int   DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    private INavBarComponent   backComponent;
    private TextView           closeButton;
    private LinearLayout       backContainer;
    @ColorInt
    private int                whiteTextColor     = Color.WHITE;
    @ColorInt
    private int                baseTextColor      = DEFAULT_TEXT_COLOR;
    /**
     * Holds the theme's text color; updateTheme overwrites it and applyOffsetTextColor reads it as
     * the starting color.
     */
    @ColorInt
    private int                currentTextColor   = baseTextColor;

    public TitleBarLeftComponent(Context context) {
        super(context);

        // 6dp converted to pixels, applied to all four sides of the close button.
        int padding = UiUtils.dip2px(6);
        backComponent = ComponentFactory.createIconFontComponent(context);
        closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setLines(1);
        closeButton.setTextColor(baseTextColor);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        closeButton.setPadding(padding, padding, padding, padding);
        // Hidden until showCloseBtn is called.
        closeButton.setVisibility(View.GONE);

        backContainer = new LinearLayout(context);
        // The back slot is fixed at 30dp wide and fills the bar height; its content is replaced by
        // setBackComponent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dip2px(30), ViewGroup.LayoutParams.MATCH_PARENT);
        backContainer.setLayoutParams(params);
        backContainer.addView(backComponent.getView());

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(backContainer);
        linearLayout.addView(closeButton);
        // Inserted as the first child of mLayout, ahead of any children already there.
        mLayout.addView(linearLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public INavBarComponent getBackComponent() {
        return backComponent;
    }

    /**
     * Chooses the close button color for an offset. toColor is the base color when theming is
     * disabled at the start, white when forced white text is on, else the starting color; the two
     * are blended only when they differ and the bar background is transparent. Example: theme
     * color red, force white on, transparent bar, offset 0.5 gives ColorUtil's blend of white and
     * red at 0.5; with an opaque bar the button stays red.
     */
    private void applyOffsetTextColor(float offset) {
        @ColorInt
        int fromColor = currentTextColor;
        if (fromColor == DEFAULT_TEXT_COLOR) {
            fromColor = isDisableThemeWhenOffsetStart() ? DEFAULT_TEXT_COLOR : baseTextColor;
        }
        @ColorInt
        int toColor = isDisableThemeWhenOffsetStart() ? baseTextColor : (isEnableForceWhiteText() ? whiteTextColor : fromColor);
        int targetColor = (toColor != fromColor && isTitleBarBgTransparent()) ? ColorUtil.evaluateColor(toColor, fromColor, offset) : fromColor;
        closeButton.setTextColor(targetColor);
        // Dims the text to 60% opacity while the component is not clickable.
        closeButton.setAlpha(isClickEnable() ? 1f : 0.6f);
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        // Recomputes the close button color, then passes the same offset to the back component so
        // both parts change together.
        applyOffsetTextColor(offset);
        backComponent.onRangeChange(offset);
    }

    /**
     * The else branch casts the new component to IZenvelixIconFontComponent, so
     * ComponentFactory.createIconFontComponent must return one.
     */
    public void setBackBtn() {
        // An existing icon-font back component just switches to its back icon; anything else is
        // replaced by a new icon-font component.
        if (backComponent instanceof IZenvelixIconFontComponent) {
            ((IZenvelixIconFontComponent) backComponent).showBackIcon();
        } else {
            INavBarComponent back = ComponentFactory.createIconFontComponent(mContext);
            ((IZenvelixIconFontComponent) back).showBackIcon();
            setBackComponent(back);
        }
    }

    public void setBackComponent(INavBarComponent view) {
        // Only the view inside backContainer is swapped; the click listener lives on
        // backContainer, so one set through setBackComponentClickListener still applies to the new
        // component.
        backComponent = view;

        LinearLayout viewGroup = backContainer;
        View child = view.getView();
        viewGroup.removeAllViews();
        // Forces the slot visible whatever its previous visibility.
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.addView(child);
    }

    public void setBackComponentClickListener(OnSingleClickListener listener) {
        backContainer.setOnClickListener(listener);
    }

    public void setCloseBtnClickListener(OnSingleClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        super.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        backComponent.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
    }

    @Override
    public void setEnableButtonBackground(boolean enable) {
        // The layout itself never gets a button background; only an icon-font back component may
        // take the requested value, and any other back component has it turned off.
        super.setEnableButtonBackground(false);
        if (backComponent instanceof IZenvelixIconFontComponent) {
            backComponent.setEnableButtonBackground(enable);
        } else {
            backComponent.setEnableButtonBackground(false);
        }
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        backComponent.setEnableForceWhiteText(enableForceWhiteText);
    }

    @Override
    public void setTitleBarBgTransparent(boolean transparent) {
        super.setTitleBarBgTransparent(transparent);
        backComponent.setTitleBarBgTransparent(transparent);
    }

    public void showCloseBtn() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTheme(IZenvelixTheme theme) {
        super.updateTheme(theme);
        @ColorInt
        int themeColor = DEFAULT_TEXT_COLOR;
        // A null or disabled theme, an empty color string or one that Color.parseColor rejects all
        // leave the default #333333; a theme color of "#FF0000" makes it red.
        if (theme != null && theme.isEnable()) {
            String textColor = theme.getTextColor();
            if (!TextUtils.isEmpty(textColor)) {
                try {
                    themeColor = Color.parseColor(textColor);
                } catch (Throwable throwable) {
                    UniApi.getLogger().w("TitleBarLeftComponent", throwable);
                }
            }
        }

        currentTextColor = themeColor;
        // Reapplies the color at the current offset so a theme change shows without waiting for
        // the next onRangeChange.
        applyOffsetTextColor(getCurOffset());
        backComponent.updateTheme(theme);
    }
}
