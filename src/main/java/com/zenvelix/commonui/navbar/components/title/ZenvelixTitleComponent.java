/*
 * The navbar's center title, which switches between three stub-backed layouts: plain text (type
 * 0), image (type 1) and left/right titles around a center icon (type 2). A subtitle view is
 * shared between them. Content setters call switchType, which shows one holder, hides the others
 * and calls onRangeChange at the current offset. Color setters store a target color and reapply
 * it. onColorChange sends each visible view's color through resolveColor, which mixes the theme
 * text color, forced white and offset blending on a transparent bar. The holders list lets icon
 * settings reach all three layouts at once.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.util.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTitleComponent extends BaseCenterComponent {

    protected final Context mContext;

    /**
     * Holds the theme's text color; the base dark value means no theme color is set.
     */
    @ColorInt
    private int textColor = 0xFF0f131a;
    @ColorInt
    private int titleColor = 0xFF0f131a;
    @ColorInt
    private int subTitleColor = 0xFF0f131a;
    @ColorInt
    private int leftIconColor = 0xFF0f131a;
    @ColorInt
    private int rightIconColor = 0xFF0f131a;
    @ColorInt
    private int centerIconTextColor = 0xFF0f131a;

    /**
     * -1 means no type has been chosen yet, so the first switchType call always acts.
     */
    private int holderType = -1;

    private TitleNormalTypeHolder normalHolder;
    private TitleImageTypeHolder imageHolder;
    private TitleTripTypeHolder tripHolder;

    private TextView subTitleView;
    private View rootView;
    private boolean useWhiteIcon = false;

    /**
     * Holds the normal, image and trip holders in that order. Loops over it call getters that
     * inflate every stub, so icon setters inflate all three layouts, each hidden until shown.
     */
    private List<AbstractTitleHolder> holders = new ArrayList<>(3);

    public ZenvelixTitleComponent(Context context) {
        this.mContext = context;
        this.rootView = View.inflate(context, R.layout.zenvelix_title_component, null);
        this.subTitleView = rootView.findViewById(R.id.zenvelix_title_navbar_subtitle);

        this.normalHolder = new TitleNormalTypeHolder((ViewStub) rootView.findViewById(R.id.zenvelix_title_navbar_normal_stub));
        this.holders.add(this.normalHolder);

        this.imageHolder = new TitleImageTypeHolder((ViewStub) rootView.findViewById(R.id.zenvelix_title_navbar_image_stub));
        this.holders.add(this.imageHolder);

        this.tripHolder = new TitleTripTypeHolder((ViewStub) rootView.findViewById(R.id.zenvelix_title_navbar_center_icon_stub));
        this.holders.add(this.tripHolder);
    }

    /**
     * 切换显示类型
     *
     * @param type 0 普通文本模式
     *             1 图片模式
     *             2 中间图标模式
     */
    private void switchType(int type) {
        // Asking for the current type returns early and does not recolor.
        if (this.holderType != type) {
            this.holderType = type;
            if (this.holderType == 1) {
                this.imageHolder.show();
                this.normalHolder.hide();
                this.tripHolder.hide();
                // Only image mode hides the subtitle; the other two modes leave its visibility as
                // it was.
                this.subTitleView.setVisibility(View.GONE);
            } else if (this.holderType == 2) {
                this.tripHolder.show();
                this.normalHolder.hide();
                this.imageHolder.hide();
            } else {
                this.normalHolder.show();
                this.imageHolder.hide();
                this.tripHolder.hide();
            }
            onRangeChange(getCurOffset());
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public CharSequence getTitleText() {
        // Returns null in image or trip mode, and before any type is chosen.
        return this.holderType == 0 ? this.normalHolder.getTitleView().getText() : null;
    }

    public CharSequence getSubTitleText() {
        return subTitleView.getText();
    }

    public ZenvelixTitleComponent setTitleText(@StringRes int res) {
        setTitleText(mContext.getString(res));
        return this;
    }

    public ZenvelixTitleComponent setTitleText(String title) {
        switchType(0);
        // Switches to text mode first so the normal layout is inflated and shown before its text
        // is set.
        setTextAndColor(normalHolder.getTitleView(), title, this.titleColor);
        return this;
    }

    public ZenvelixTitleComponent setTitleColor(@ColorInt int color) {
        if (this.titleColor != color) {
            this.titleColor = color;
            // Unlike the other color setters, this one calls onColorChange directly rather than
            // onRangeChange.
            onColorChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setSubTitleText(String subTitle) {
        // A zero start and end make the range check in the three-argument overload fail, so no
        // bold span is added.
        return setSubTitleText(subTitle, 0, 0);
    }

    public ZenvelixTitleComponent setSubTitleText(@StringRes int res) {
        return setSubTitleText(mContext.getString(res));
    }

    public ZenvelixTitleComponent setSubTitleColor(@ColorInt int color) {
        if (this.subTitleColor != color) {
            this.subTitleColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * The shrink image comes first and the normal image second, the same order used by every image
     * setter.
     */
    public ZenvelixTitleComponent setImageTitleRes(@DrawableRes int shrinkId, @DrawableRes int normalId) {
        switchType(1);
        imageHolder.getImgTitleImageHandler().setImageResource(shrinkId, normalId);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleRes(Drawable shrinkDrawable, Drawable normalDrawable) {
        switchType(1);
        imageHolder.getImgTitleImageHandler().setImageDrawable(shrinkDrawable, normalDrawable);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleUrl(String shrinkUrl, String normalUrl) {
        switchType(1);
        imageHolder.getImgTitleImageHandler().setImageUrl(shrinkUrl, normalUrl);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleBitmap(Bitmap shrinkBitmap, Bitmap normalBitmap) {
        switchType(1);
        imageHolder.getImgTitleImageHandler().setImageBitmap(shrinkBitmap, normalBitmap);
        return this;
    }

    /**
     * 设置title的字体大小,单位dp
     */
    public ZenvelixTitleComponent setTitleTextSize(float maxFontSize) {
        this.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, maxFontSize);
        return this;
    }

    /**
     * Sizes the normal title and all three trip texts. Because each getter inflates its stub, both
     * layouts get inflated here. The image layout has no text to size.
     */
    public ZenvelixTitleComponent setTitleTextSize(int unit, float maxFontSize) {
        TextView textView = normalHolder.getTitleView();
        textView.setTextSize(unit, maxFontSize);

        tripHolder.getTripCenterView().setTextSize(unit, maxFontSize);
        tripHolder.getTripLeftTitleView().setTextSize(unit, maxFontSize);
        tripHolder.getTripRightTitleView().setTextSize(unit, maxFontSize);
        return this;
    }

    public ZenvelixTitleComponent setSubTitleTextSize(float maxFontSize) {
        this.setSubTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, maxFontSize);
        return this;
    }

    public ZenvelixTitleComponent setSubTitleTextSize(int unit, float maxFontSize) {
        subTitleView.setTextSize(unit, maxFontSize);
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontTextSize(int dp) {
        this.setLeftIconFontTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontTextSize(int unit, int dp) {
        // Reaches the icon in every layout, including ones not currently shown, so the size stays
        // the same after a type switch.
        for (AbstractTitleHolder holder : this.holders) {
            holder.getLeftIconView().setTextSize(unit, dp);
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconMarginRight(int px) {
        try {
            for (AbstractTitleHolder holder : this.holders) {
                ((RelativeLayout.LayoutParams) holder.getLeftIconView().getLayoutParams()).setMargins(0, 0, px, 0);
            }
        } catch (Throwable e) {
            UniApi.c().w("ZenvelixTextComponent", e);
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontText(@StringRes int res) {
        this.setLeftIconFontText(mContext.getString(res));
        return this;
    }

    /**
     * text must be non-null, since setIconText calls startsWith on it.
     */
    public ZenvelixTitleComponent setLeftIconFontText(String text) {
        for (AbstractTitleHolder holder : this.holders) {
            setIconText(holder.getLeftIconView(), text, leftIconColor);
        }
        return this;
    }

    /**
     * Reapplies through onRangeChange at the current offset, as do the other icon and subtitle
     * color setters.
     */
    public ZenvelixTitleComponent setLeftIconColor(@ColorInt int color) {
        if (this.leftIconColor != color) {
            this.leftIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontTextSize(int dp) {
        this.setRightIconFontTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontTextSize(int unit, int dp) {
        for (AbstractTitleHolder holder : this.holders) {
            holder.getRightIconView().setTextSize(unit, dp);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconMarginLeft(int px) {
        try {
            for (AbstractTitleHolder holder : this.holders) {
                ((RelativeLayout.LayoutParams) holder.getRightIconView().getLayoutParams()).setMargins(px, 0, 0, 0);
            }
        } catch (Throwable e) {
            UniApi.c().w("ZenvelixTextComponent", e);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontText(@StringRes int res) {
        this.setRightIconFontText(mContext.getString(res));
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontText(String text) {
        for (AbstractTitleHolder holder : this.holders) {
            setIconText(holder.getRightIconView(), text, rightIconColor);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconColor(@ColorInt int color) {
        if (this.rightIconColor != color) {
            this.rightIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * The side titles use titleColor and the center icon uses centerIconTextColor. onColorChange
     * keeps the same split.
     */
    public ZenvelixTitleComponent setCenterIconText(String leftTitle, String rightTitle, String centerIcon) {
        switchType(2);
        setTextAndColor(this.tripHolder.getTripLeftTitleView(), leftTitle, this.titleColor);
        setTextAndColor(this.tripHolder.getTripRightTitleView(), rightTitle, this.titleColor);
        setIconText(this.tripHolder.getTripCenterView(), centerIcon, centerIconTextColor);
        return this;
    }

    public ZenvelixTitleComponent setCenterIconTextColor(@ColorInt int color) {
        if (this.centerIconTextColor != color) {
            this.centerIconTextColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setTripText(String leftTitle, String rightTitle, boolean isGroup) {
        // isGroup picks between two string resources for the center icon text.
        int iconId = isGroup ? R.string.A_Pack_Trip : R.string.A_Single_Trip;
        setCenterIconText(leftTitle, rightTitle, mContext.getResources().getString(iconId));
        return this;
    }

    public ZenvelixTitleComponent setSubTitleText(String subTitle, String keyWord) {
        int start = 0, end = 0;
        // Only the first match is bolded. For example, "Go to Paris" with the keyword "Paris"
        // gives start 6 and end 11.
        if (!TextUtils.isEmpty(subTitle) && !TextUtils.isEmpty(keyWord) && subTitle.contains(keyWord)) {
            start = subTitle.indexOf(keyWord);
            end = start + keyWord.length();
        }
        return setSubTitleText(subTitle, start, end);
    }

    public ZenvelixTitleComponent setSubTitleText(String subTitle, int start, int end) {
        // Image mode falls back to text mode, since image mode hides the subtitle. The other types
        // stay as they are, and -1 stays unchosen.
        switchType(this.holderType == 1 ? 0 : this.holderType);
        if (!TextUtils.isEmpty(subTitle)) {
            // The title is sized 15dp when a subtitle is present and 18dp without one. This
            // inflates the normal and trip layouts.
            setTitleTextSize(15);
        } else {
            setTitleTextSize(18);
        }
        // An empty subtitle or an invalid range, such as start 3 and end 3, or an end past the
        // text length, sets plain text instead of the bold span.
        if (TextUtils.isEmpty(subTitle) || start >= end || start < 0 || end <= 0 || end > subTitle.length()) {
            setTextAndColor(subTitleView, subTitle, this.subTitleColor);
        } else {
            SpannableString ssb = new SpannableString(subTitle);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            ssb.setSpan(bss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTextAndColor(subTitleView, ssb, this.subTitleColor);
        }
        return this;
    }

    /**
     * A set theme color overrides every target color. For example, with a red theme and a black
     * target, the result is red unless forced white applies. With no theme, the target is used, or
     * the base dark value when theming is disabled at the start offset. When theming is disabled,
     * currentColor stays the target. When forced white differs from realColor, a transparent bar
     * blends the two by offset, and an opaque bar takes realColor.
     */
    private int resolveColor(@ColorInt int targetColor, float offset) {
        int realColor = this.textColor;
        if (this.textColor == 0xFF0f131a) {
            if (isDisableThemeWhenOffsetStart()) {
                realColor = 0xFF0f131a;
            } else {
                realColor = targetColor;
            }
        }
        int currentColor = targetColor;
        if (!isDisableThemeWhenOffsetStart()) {
            if (isEnableForceWhiteText()) {
                currentColor = 0xffffffff;
            } else {
                currentColor = realColor;
            }
        }
        if (currentColor != realColor) {
            if (isTitleBarBgTransparent()) {
                currentColor = ColorUtil.getColor(currentColor, realColor, offset);
            } else {
                currentColor = realColor;
            }
        }
        return currentColor;
    }

    @Override
    protected final void onColorChange(float offset) {
        AbstractTitleHolder holder;
        if (this.holderType == 1) {
            holder = imageHolder;
            // The image handler receives 0 unless white text is forced; then it gets 1 minus the
            // offset.
            float darkOffset = 0;
            if (isEnableForceWhiteText()) {
                darkOffset = 1 - offset;
            }
            this.imageHolder.getImgTitleImageHandler().onColorChange(darkOffset, this.useWhiteIcon);
        } else if (this.holderType == 2) {
            holder = tripHolder;
            int color = resolveColor(titleColor, offset);
            tripHolder.getTripLeftTitleView().setTextColor(color);
            tripHolder.getTripRightTitleView().setTextColor(color);
            applyTextColor(tripHolder.getTripCenterView(), this.centerIconTextColor, offset);
            applyTextColor(this.subTitleView, this.subTitleColor, offset);
        } else {
            // Any type other than 1 or 2, including the unchosen -1, recolors the normal layout,
            // and getTitleView inflates it.
            holder = normalHolder;
            applyTextColor(normalHolder.getTitleView(), this.titleColor, offset);
            applyTextColor(this.subTitleView, this.subTitleColor, offset);
        }

        // Only the active layout's icons are recolored; icons in hidden layouts keep whatever
        // color they last got.
        applyTextColor(holder.getLeftIconView(), this.leftIconColor, offset);
        applyTextColor(holder.getRightIconView(), this.rightIconColor, offset);

    }

    private void applyTextColor(TextView textView, @ColorInt int targetColor, float offset) {
        textView.setTextColor(resolveColor(targetColor, offset));
    }

    private void setIconText(IconFontTextView textView, String iconText, @ColorInt int color) {
        // The icon is always made visible, even for empty text, unlike setTextAndColor.
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(resolveColor(color, getCurOffset()));
        // Text starting with "&#x" is treated as an HTML-style hex escape and converted by
        // UIUtils.convertUnicode; any other text is shown as given.
        if (iconText.startsWith("&#x")) {
            textView.setText(UIUtils.convertUnicode(iconText));
        } else {
            textView.setText(iconText);
        }
    }

    private void setTextAndColor(TextView textView, CharSequence text, @ColorInt int color) {
        textView.setTextColor(resolveColor(color, getCurOffset()));
        // Empty text hides the view, so a blank side title or subtitle takes no space.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        boolean useWhiteIcon = false;
        int curColor = 0xFF0f131a;

        // Without a net theme or a text color, both the color and the white-icon choice reset. A
        // color string that fails to parse is logged and leaves the base value, but useWhiteIcon
        // is still read from the theme.
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                curColor = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                UniApi.c().w("ZenvelixTextComponent", e);
            }
            useWhiteIcon = theme.useWhiteIcon();
        }

        this.useWhiteIcon = useWhiteIcon;

        textColor = curColor;

        onRangeChange(getCurOffset());
    }


    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        super.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        // Each holder keeps its own copy of the flag. resolveColor reads the component's own value
        // through isDisableThemeWhenOffsetStart.
        this.normalHolder.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        this.imageHolder.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        this.tripHolder.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
    }

    /**
     * 是否启用强制白字
     */
    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        // Recolors right away so switching forced white on or off takes effect without a scroll.
        onRangeChange(getCurOffset());
    }
}
