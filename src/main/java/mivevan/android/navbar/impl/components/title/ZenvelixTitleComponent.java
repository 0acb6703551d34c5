/*
 * Builds the navigation-bar center title from one layout holding three lazily inflated variants
 * (text, two images, trip) plus a shared subtitle view. Setters choose the variant through
 * switchType(), which shows one holder and hides the others. Colors come from resolveColor(),
 * which combines the theme color from updateTheme(), the caller's colors and the base-class flags
 * for force-white text, theme-at-start and a transparent bar. applyScrollOffset() repaints the
 * visible variant for a given offset.
 */
package mivevan.android.navbar.impl.components.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.R;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTitleComponent extends BaseCenterComponent implements IZenvelixTitleComponent {

    /**
     * AutoService registers this as a ServiceLoader provider of IZenvelixTitleComponent.Builder.
     */
    @AutoService({IZenvelixTitleComponent.Builder.class})
    public static class ZenvelixTitleComponentBuilder implements IZenvelixTitleComponent.Builder {

        @Override
        public IZenvelixTitleComponent create(Context context) {
            return new ZenvelixTitleComponent(context);
        }
    }

    /**
     * Marks "no theme color": resolveColor() treats a themeColor equal to it as unthemed, and
     * every color field starts at it.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#FFFFFF");

    // 0: 普通标题, 1: 图片标题, 2: 行程标题
    private int currentType = -1;

    /**
     * Text color parsed from the active theme by updateTheme(); while it equals DEFAULT_COLOR,
     * resolveColor() falls back to the caller's color or the default.
     */
    @ColorInt
    private int themeColor = DEFAULT_COLOR;

    @ColorInt
    private int normalTextColor = DEFAULT_COLOR;

    @ColorInt
    private int subTitleColor = DEFAULT_COLOR;

    @ColorInt
    private int leftIconColor = DEFAULT_COLOR;

    @ColorInt
    private int rightIconColor = DEFAULT_COLOR;

    @ColorInt
    private int tripTextColor = DEFAULT_COLOR;

    private boolean useWhiteIcon = false;

    private View rootView;
    private TextView subTitleView;

    private List<AbstractTitleHolder> holders = new ArrayList<>(3);

    private TitleNormalTypeHolder normalHolder;
    private TitleImageTypeHolder imageHolder;
    private TitleTripTypeHolder tripHolder;

    /**
     * Inflates the layout without a parent and wraps its three ViewStubs; no variant is inflated
     * here, so no title shows until a setter runs.
     */
    public ZenvelixTitleComponent(Context context) {
        rootView = View.inflate(context, R.layout.navbar_component_title, null);

        subTitleView = rootView.findViewById(R.id.navbar_tv_sub_title);

        normalHolder = new TitleNormalTypeHolder((ViewStub) rootView.findViewById(R.id.navbar_fl_normal_title));
        holders.add(normalHolder);

        imageHolder = new TitleImageTypeHolder((ViewStub) rootView.findViewById(R.id.navbar_fl_image_title));
        holders.add(imageHolder);

        tripHolder = new TitleTripTypeHolder((ViewStub) rootView.findViewById(R.id.navbar_fl_trip_title));
        holders.add(tripHolder);
    }

    /**
     * Does nothing when the type is unchanged, so repeated setter calls neither re-show nor
     * re-color. Any type other than 1 or 2 selects the normal text title.
     */
    private void switchType(int type) {
        if (currentType != type) {
            currentType = type;
            if (type == 1) {
                imageHolder.show();
                normalHolder.hide();
                tripHolder.hide();
                // The image title has no subtitle; the other branches leave its visibility to
                // setSubTitleText().
                subTitleView.setVisibility(View.GONE);
            } else if (type == 2) {
                tripHolder.show();
                normalHolder.hide();
                imageHolder.hide();
            } else {
                normalHolder.show();
                imageHolder.hide();
                tripHolder.hide();
            }
            // After a switch, the current offset goes through the base class's onRangeChange(),
            // the same step the color setters use.
            onRangeChange(getCurOffset());
        }
    }

    /**
     * Starts from the theme color; with no theme, it starts from DEFAULT_COLOR when
     * isDisableThemeWhenOffsetStart() is true and from originColor otherwise. The target is
     * originColor when that flag is true, white when force-white is on, and otherwise the start
     * color. Only a transparent bar blends the two by offset; otherwise the start color is
     * returned. Example: no theme, flag false, force-white on, black originColor: start black,
     * target white, result blendColor(white, black, offset).
     */
    private int resolveColor(@ColorInt int originColor, float offset) {
        boolean c0 = themeColor != DEFAULT_COLOR;
        int fixThemeColor = themeColor;
        if (!c0) {
            if (isDisableThemeWhenOffsetStart()) {
                // 不使用主题
                fixThemeColor = DEFAULT_COLOR;
            } else {
                // 使用默认色
                fixThemeColor = originColor;
            }
        }

        int finalColor;
        if (isDisableThemeWhenOffsetStart()) {
            finalColor = originColor;
        } else {
            if(isEnableForceWhiteText()){
                finalColor = Color.WHITE;
            }else{
                finalColor = fixThemeColor;
            }
        }

        // 设置了透明导航栏，使用滚动过渡色
        if(finalColor != fixThemeColor && isTitleBarBgTransparent()){
            return ColorUtil.blendColor(finalColor, fixThemeColor, offset);
        }

        return fixThemeColor;
    }

    private void applyColor(TextView view, @ColorInt int originColor, float offset) {
        view.setTextColor(resolveColor(originColor, offset));
    }

    /**
     * Colors with the current offset, then hides the view for null or empty text, so clearing the
     * text also hides it.
     */
    private void applyText(TextView view, CharSequence charSequence, @ColorInt int originColor) {
        view.setTextColor(resolveColor(originColor, getCurOffset()));

        view.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        view.setText(charSequence);
    }

    @Override
    public IZenvelixTitleComponent setImageTitleRes(@DrawableRes int leftIcon, @DrawableRes int rightIcon) {
        switchType(1);

        imageHolder.getImageHandler().setResources(leftIcon, rightIcon);
        return this;
    }

    @Override
    public IZenvelixTitleComponent setSubTitleText(String text) {
        // A subtitle moves the image title to the text title, and a trip title keeps its type;
        // before any title is set the type stays -1 and no variant is shown.
        switchType(currentType == 1 ? 0 : currentType);
        if (!TextUtils.isEmpty(text)) {
            // A non-empty subtitle shrinks the normal and trip titles to 15 dp, and an empty one
            // restores 18 dp; either way both of those stubs get inflated.
            setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        applyText(subTitleView, text, subTitleColor);
        return this;
    }

    @Override
    public IZenvelixTitleComponent setImageTitleDrawable(Drawable left, Drawable right) {
        switchType(1);

        imageHolder.getImageHandler().setDrawables(left, right);
        return this;
    }

    @Override
    public CharSequence getSubTitleText(){
        return subTitleView.getText();
    }

    @Override
    public CharSequence getTitleText(){
        // Only the normal text title returns text; image, trip and no title give null.
        if(currentType == 0){
            return normalHolder.getTitleView().getText();
        }

        return null;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public IZenvelixTitleComponent setTitleTextColor(int color) {
        if (normalTextColor != color) {
            normalTextColor = color;
            applyScrollOffset(getCurOffset());
        }
        return this;
    }

    /**
     * Repaints the variant chosen by currentType at the given offset; type -1 takes the normal
     * branch. The chosen holder's left and right icons are colored last, with their own colors.
     */
    @Override
    protected final void applyScrollOffset(float offset) {
        AbstractTitleHolder holder;
        if (currentType == 1) {
            holder = imageHolder;
            float imageOffset;
            // With force-white text the image offset runs opposite to the scroll, e.g. offset 0.25
            // gives 0.75; otherwise it stays 0.
            if(isEnableForceWhiteText()){
                imageOffset = 1 - offset;
            }else{
                imageOffset = 0;
            }

            imageHolder.getImageHandler().applyOffset(imageOffset, useWhiteIcon);
        } else if (currentType == 2) {
            holder = tripHolder;
            // The trip title and subtitle share the normal title color, and the icon uses
            // tripTextColor.
            int titleColor = resolveColor(normalTextColor, offset);
            tripHolder.getTitleView().setTextColor(titleColor);
            tripHolder.getSubtitleView().setTextColor(titleColor);

            applyColor(tripHolder.getIconView(), tripTextColor, offset);
            applyColor(subTitleView, subTitleColor, offset);
        } else {
            holder = normalHolder;
            applyColor(normalHolder.getTitleView(), normalTextColor, offset);
            applyColor(subTitleView, subTitleColor, offset);
        }

        applyColor(holder.getLeftIcon(), leftIconColor, offset);
        applyColor(holder.getRightIcon(), rightIconColor, offset);
    }

    @Override
    public IZenvelixTitleComponent setTitleFontSize(int unit, float size) {
        setTitleTextSize(unit, size);

        return this;
    }

    @Override
    public IZenvelixTitleComponent setSubTitleTextColor(int color) {
        if (subTitleColor != color) {
            subTitleColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        // Only stores the flag; unlike setEnableForceWhiteText(), it does not recompute colors
        // here.
        super.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText){
        super.setEnableForceWhiteText(enableForceWhiteText);
        onRangeChange(getCurOffset());
    }

    @Override
    public IZenvelixTitleComponent setImageTitleBitmap(Bitmap leftAddr, Bitmap rightAddr) {
        switchType(1);

        imageHolder.getImageHandler().setBitmaps(leftAddr, rightAddr);
        return this;
    }

    @Override
    public IZenvelixTitleComponent setImageTitleUrl(String leftUrl, String rightUrl) {
        switchType(1);

        imageHolder.getImageHandler().setUrls(leftUrl, rightUrl);
        return this;
    }

    @Override
    public IZenvelixTitleComponent setTitleText(String text) {
        switchType(0);

        applyText(normalHolder.getTitleView(), text, normalTextColor);
        return this;
    }

    /**
     * The icon-font text right of the normal title, such as the arrow of a title that opens a
     * list. Empty text hides it.
     */
    public ZenvelixTitleComponent setRightIconFontText(String text) {
        switchType(0);

        // The icon starts with the normal title color, but applyScrollOffset() later paints it
        // with rightIconColor.
        applyText(normalHolder.getRightIcon(), text, normalTextColor);
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontText(@StringRes int res) {
        return setRightIconFontText(rootView.getContext().getString(res));
    }

    @Override
    public void updateTheme(IZenvelixTheme theme) {
        boolean useWhiteIcon = false;
        int fixThemeColor = DEFAULT_COLOR;
        // A missing or inactive theme, or one without a text color, resets to DEFAULT_COLOR with
        // useWhiteIcon false.
        if (theme == null || !theme.isThemeActive() || TextUtils.isEmpty(theme.getTextColor())) {
            //没有用到主题
        } else {
            // An unparsable color string is logged and leaves DEFAULT_COLOR, yet the theme's
            // useWhiteIcon still applies.
            try {
                fixThemeColor = Color.parseColor(theme.getTextColor());
            } catch (Throwable throwable) {
                Log.w("ZenvelixTextComponent", throwable);
            }

            useWhiteIcon = theme.useWhiteIcon();
        }

        this.useWhiteIcon = useWhiteIcon;
        themeColor = fixThemeColor;
        onRangeChange(getCurOffset());
    }

    /**
     * Sizes the normal title and all three trip views alike; each getter inflates its stub, which
     * stays hidden, if that has not happened yet.
     */
    public ZenvelixTitleComponent setTitleTextSize(int unit, float size){
        normalHolder.getTitleView().setTextSize(unit, size);

        tripHolder.getIconView().setTextSize(unit, size);
        tripHolder.getTitleView().setTextSize(unit, size);
        tripHolder.getSubtitleView().setTextSize(unit, size);

        return this;
    }
}
