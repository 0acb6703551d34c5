/*
 * Styles a button with centered text in one call. setZenvelixStyle picks a background and text
 * color from the style, then a layout height and text size from the height, converted to pixels by
 * ZenvelixScreenCalculate. For the two solid styles with defaultStyle true, it reserves 16 extra
 * design units of height and replaces the background with a shadow layered under the solid
 * drawable. The round-corner styles can use a fill color from setTextBgColor, which must be called
 * before setZenvelixStyle because it does not restyle by itself.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zenvelix.commonui.R;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.photoselect.widget.ShadowProperty;
import com.zenvelix.photoselect.widget.ShadowViewDrawable;

public class ZenvelixButton extends TextView {

    /**
     * Color string for Color.parseColor, such as #FF8800; null or empty keeps the resource's own
     * color.
     */
    private String bgColor = null;

    /**
     * setZenvelixStyle maps each value to one background resource and one text color.
     */
    public enum EZenvelixBtnStyle {
        EZenvelixBtnSolidStrong,  //实体强调色
        EZenvelixBtnSolidImportant, //实体 次重要
        EZenvelixBtnSolidSecondary, //实体 次要
        EZenvelixBtnBorderStrong, //边框 强
        EZenvelixBtnBorderImportant, //边框 次重要
        EZenvelixBtnBorderSecondary, //边框 次要
        EZenvelixBtnBottomYellow,  //底边黄框
        EZenvelixBtnBottomRed,  //底边红框
        EZenvelixBtnRoundCornerYellow,  //圆角黄框
        EZenvelixBtnRoundCornerGray,  //圆角灰框
    }

    /**
     * Each value is a height in design units, and each comes with its own text size.
     */
    public enum EZenvelixBtnHeight {
        EZenvelixBtnHeight48,
        EZenvelixBtnHeight64,
        EZenvelixBtnHeight72,
        EZenvelixBtnHeight88,
        EZenvelixBtnHeight96,
        EZenvelixBtnHeight132,
    }

    public ZenvelixButton(Context context) {
        this(context, null);
    }

    public ZenvelixButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //所有文字均居中对齐
        this.setGravity(Gravity.CENTER);
    }
    public void setZenvelixStyle(EZenvelixBtnStyle buttonStyle, EZenvelixBtnHeight height) {
        // Delegates with defaultStyle false, so no shadow is added.
        setZenvelixStyle(buttonStyle, height, false);
    }
    //设置圆角样式的底色
    public void setTextBgColor(String color) {
        // Only stores the color; the two round-corner styles read it on the next setZenvelixStyle
        // call.
        bgColor = color;
    }

    public void setZenvelixStyle(EZenvelixBtnStyle buttonStyle, EZenvelixBtnHeight height, boolean defaultStyle) {
        //1.设置背景色和文字色
        switch (buttonStyle) {
            case EZenvelixBtnSolidStrong:
                setBackgroundResource(R.drawable.zenvelix_btn_bg_solid_strong);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;

            case EZenvelixBtnSolidImportant:
                setBackgroundResource(R.drawable.zenvelix_btn_bg_solid_important);
                setTextColor(Color.parseColor("#333333"));
                break;

            case EZenvelixBtnSolidSecondary:
                setBackgroundResource(R.drawable.zenvelix_btn_bg_solid_secondary);
                setTextColor(Color.parseColor("#333333"));
                break;

            case EZenvelixBtnBorderStrong:
                setBackgroundResource(R.drawable.zenvelix_btn_bg_border_strong);
                setTextColor(Color.parseColor("#F6A200"));
                break;

            case EZenvelixBtnBorderImportant:
                setBackgroundResource(R.drawable.zenvelix_btn_bg_border_important);
                setTextColor(Color.parseColor("#333333"));
                break;

            case EZenvelixBtnBorderSecondary:
                setBackgroundResource(R.drawable.zenvelix_btn_bg_border_secondary);
                setTextColor(Color.parseColor("#333333"));
                break;

            case EZenvelixBtnBottomYellow:
                setBackgroundResource(R.drawable.zenvelix_btn_bottom_bg_yellow);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;

            case EZenvelixBtnBottomRed:
                setBackgroundResource(R.drawable.zenvelix_btn_bottom_bg_red);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;

            case EZenvelixBtnRoundCornerYellow:
                if (!TextUtils.isEmpty(bgColor)) {
                    try {
                        // mutate keeps setColor from changing the shared state of other drawables
                        // loaded from the same resource. A string that Color.parseColor rejects
                        // throws IllegalArgumentException, and the button falls back to the yellow
                        // resource.
                        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.zenvelix_btn_roundcornor_bg_base).mutate();
                        shape.setColor(Color.parseColor(bgColor));
                        this.setBackgroundDrawable(shape);
                    } catch (IllegalArgumentException ex) {
                        setBackgroundResource(R.drawable.zenvelix_btn_roundcornor_bg_yellow);
                    }
                } else {
                    setBackgroundResource(R.drawable.zenvelix_btn_roundcornor_bg_yellow);
                }
                setTextColor(Color.parseColor("#333333"));
                break;

            case EZenvelixBtnRoundCornerGray:
                if (!TextUtils.isEmpty(bgColor)) {
                    try {
                        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.zenvelix_btn_roundcornor_bg_base).mutate();
                        shape.setColor(Color.parseColor(bgColor));
                        this.setBackgroundDrawable(shape);
                    } catch (IllegalArgumentException ex) {
                        setBackgroundResource(R.drawable.zenvelix_btn_roundcornor_bg_gray);
                    }
                } else {
                    setBackgroundResource(R.drawable.zenvelix_btn_roundcornor_bg_gray);
                }
                setTextColor(Color.parseColor("#333333"));
                break;

        }

        //defaultStyle为true时，实体强调色和实体次重要按钮需要阴影
        boolean needShadow = false;

        // A shadow applies only to the two solid styles, and only when defaultStyle is true.
        if ((buttonStyle == EZenvelixBtnStyle.EZenvelixBtnSolidStrong
                || buttonStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant)
                && defaultStyle) {
            needShadow = true;
        }

        //2.设置按钮高度和文字大小
        ViewGroup.LayoutParams param = getLayoutParams();
        // Params are created here when the view has none; the height below is then written into
        // this same object.
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(param);
        }
        int shadowAddHeight = 0;
        if (needShadow) {
            // The extra height is added before conversion, so Height88 with a shadow gives
            // calculateActualPixels(104).
            shadowAddHeight = 16;       //为阴影预留高度
        }
        switch (height) {
            case EZenvelixBtnHeight48:
                param.height = ZenvelixScreenCalculate.calculateActualPixels(48 + shadowAddHeight);
                // Text sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being
                // scaled a second time.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(24));
                break;

            case EZenvelixBtnHeight64:
                param.height = ZenvelixScreenCalculate.calculateActualPixels(64 + shadowAddHeight);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(28));
                break;

            case EZenvelixBtnHeight72:
                param.height = ZenvelixScreenCalculate.calculateActualPixels(72 + shadowAddHeight);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(30));
                break;

            case EZenvelixBtnHeight88:
                param.height = ZenvelixScreenCalculate.calculateActualPixels(88 + shadowAddHeight);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(32));
                break;

            case EZenvelixBtnHeight96:
                param.height = ZenvelixScreenCalculate.calculateActualPixels(96 + shadowAddHeight);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(36));
                break;

            case EZenvelixBtnHeight132:
                param.height = ZenvelixScreenCalculate.calculateActualPixels(132 + shadowAddHeight);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(36));
                break;
        }

        //3.设置阴影
        if (needShadow) {
            int shadowColor;
            if (buttonStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant) {
                // The shadow is partly transparent, with a different tint for each of the two
                // styles.
                shadowColor = 0x77FFCB00;
            } else {
                shadowColor = 0x77FF9300;
            }
            final ShadowProperty sp = new ShadowProperty()
                    .setShadowColor(shadowColor)
                    .setShadowDy(UIDataTools.dip2px(getContext(), 0.2f))
                    .setShadowRadius(UIDataTools.dip2px(getContext(), 2))
                    .setShadowSide(4369);
            ShadowViewDrawable sd = new ShadowViewDrawable(sp,
                    Color.WHITE, ZenvelixScreenCalculate.calculateActualPixels(6), ZenvelixScreenCalculate.calculateActualPixels(6));
            final GradientDrawable layerGradientDrawable;
            if (buttonStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant) {
                // The top layer is loaded fresh from its resource rather than taken from the
                // background set by the first switch.
                layerGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.zenvelix_btn_bg_solid_important);
            } else {
                layerGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.zenvelix_btn_bg_solid_strong);
            }

            Drawable[] layers = new Drawable[2];
            layers[0] = sd;
            layers[1] = layerGradientDrawable;
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // The shadow layer fills the whole bounds. The solid layer is inset by the shadow
            // offset on the left, right and bottom and by 6 design units at the top, so the shadow
            // shows around it.
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            // 留出空间给阴影
            int shadowOffset = sp.getShadowOffset();
            layerDrawable.setLayerInset(1, shadowOffset,
                    ZenvelixScreenCalculate.calculateActualPixels(6),
                    shadowOffset, shadowOffset);
            this.setBackgroundDrawable(layerDrawable);
            // The view is put on a software layer for this background; a later call without a
            // shadow leaves the layer type as it is.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }

        // requestLayout is needed because the height was changed on the params object in place,
        // not through setLayoutParams.
        this.requestLayout();
        this.invalidate();
    }

}
