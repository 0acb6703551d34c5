/*
 * Draws one tab from a JSON tab object: either a picture or a one-line title, with an optional
 * corner tag picture, a subtitle and a right divider. initStyle must run before setData, because
 * setData, setSelected and setUnSelected all read sizes from the style config. The picture, title
 * and tag views are created the first time they are needed and then kept; later binds blank
 * whichever one is unused instead of removing it. Subtitle colours parsed from one tab stay in
 * effect until a later tab supplies new ones.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.fliggydinamicx.utils.ExposureUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixTabView4 extends FrameLayout {
    private ZenvelixTabViewStyleConfig config;
    private TUrlImageView image;
    private TUrlImageView tagImage;
    private TextView title;
    private TextView subTitle;
    /**
     * Replaced only when the JSON colour parses, so a colour from an earlier tab persists if a
     * later tab omits it.
     */
    private int subTitleSelectedColor = ZenvelixIndicatorConstant4.ICT_TEXT_COLOR_SELECTED;
    private int subTitleColor = ZenvelixIndicatorConstant4.ICT_SUB_TEXT_COLOR;
    private View rightGapLine;
    /**
     * True when the picture came from the dTitlePic key; it is passed to setSkipAutoSize for the
     * picture.
     */
    private boolean isMovingBg;
    private boolean isMovingTag;

    public ZenvelixTabView4(@NonNull Context context) {
        this(context, null);
    }

    public ZenvelixTabView4(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabView4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The subtitle and divider are created here once, but they are attached only in setData.
        subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setMaxLines(1);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);

        rightGapLine = new View(context);
        rightGapLine.setBackgroundColor(ZenvelixIndicatorConstant4.ICT_GAP_COLOR);
    }

    public void initStyle(ZenvelixTabViewStyleConfig config) {
        this.config = config;

        // Sets the tab's own size and the subtitle's full-width box; the title, picture and tag
        // sizes are read later from the same config.
        LayoutParams lp = new LayoutParams(config.width, config.height);
        setLayoutParams(lp);

        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, config.subtitleHeight);
        lp2.setMargins(0, config.subTitleMarginTop, 0, 0);
        subTitle.setLayoutParams(lp2);
    }

    public void setData(JSONObject tab, boolean isLastItem) {
        if (tab == null) {
            return;
        }
        String spm = tab.getString("spm");
        JSONObject trackArgs = tab.getJSONObject("trackArgs");
        String longTitle = tab.getString("longLabel");
        String longSubTitle = tab.getString("longSubLabel");
        // Null becomes empty, so binding clears any subtitle left by the previous tab.
        if (longSubTitle == null) longSubTitle = "";
        String titlePic = tab.getString("titlePic");
        String dTitlePic = tab.getString("dTitlePic");
        String tagPic = tab.getString("tagPic");
        String dTagPic = tab.getString("dTagPic");

        int displayMode = 0;

        // The d-prefixed keys override the plain ones. For example, an empty titlePic with
        // dTitlePic set to a picture and longLabel "A" shows the d picture, and the title is
        // blanked.
        if (!TextUtils.isEmpty(dTitlePic)) {
            titlePic = dTitlePic;
            isMovingBg = true;
        } else {
            isMovingBg = false;
        }
        if (!TextUtils.isEmpty(dTagPic)) {
            tagPic = dTagPic;
            isMovingTag = true;
        } else {
            isMovingTag = false;
        }

        if (!TextUtils.isEmpty(titlePic)) {
            displayMode = 0;//展示背景图片
        } else if (!TextUtils.isEmpty(longTitle)) {
            displayMode = 1;//上下文字
        } else {
            // With neither a picture nor a title, the method returns here, so the views keep their
            // previous content and no exposure is reported.
            return;
        }

        String subTitleColorTag = tab.getString("subLabelColor");
        Integer tempNormalColor = ColorUtils.parseColor(subTitleColorTag);
        if (tempNormalColor != null) {
            subTitleColor = tempNormalColor;
        }
        String subTitleSelectedColorTag = tab.getString("subLabelSelectedColor");
        Integer tempSelectedColor = ColorUtils.parseColor(subTitleSelectedColorTag);
        if (tempSelectedColor != null) {
            subTitleSelectedColor = tempSelectedColor;
        }


        if (displayMode == 0) {

            if (image == null) {
                image = new TUrlImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);

                LayoutParams lp = new LayoutParams(config.bgImageWidth, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                addView(image, lp);
            }
            image.setSkipAutoSize(isMovingBg);
            image.setImageUrl(titlePic);

            // The title is blanked rather than removed, so it stays attached and setSelected still
            // styles it.
            if (title != null) {
                title.setText("");
            }

        } else {
            if (title == null) {
                title = new TextView(getContext());
                title.setMaxLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setGravity(Gravity.CENTER);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, config.titleHeight);
                lp.setMargins(0, config.titleMarginTop, 0, 0);
                addView(title, lp);
            }
            title.setText(longTitle);

            if (image != null) {
                // Passing null blanks the picture while keeping the view for a later picture-mode
                // bind.
                image.setImageUrl(null);
            }
        }

        if (!TextUtils.isEmpty(tagPic)) {
            if (tagImage == null) {
                tagImage = new TUrlImageView(getContext());
                tagImage.setScaleType(ImageView.ScaleType.FIT_XY);

                LayoutParams lp = new LayoutParams(config.tagWidth, config.tagHeight);
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                addView(tagImage, lp);
            }
            tagImage.setSkipAutoSize(isMovingTag);
            tagImage.setImageUrl(tagPic);
        } else {
            if (tagImage != null) {
                tagImage.setImageUrl(null);
            }
        }

        // addView throws when the view already has a parent, so the subtitle and divider are
        // detached first; the subtitle is added again last, over the picture.
        subTitle.setText(longSubTitle);
        removeView(subTitle);
        addView(subTitle);

        removeView(rightGapLine);
        // The divider is 1 pixel wide, centred vertically on the right edge, and left off the last
        // tab.
        if (!isLastItem) {
            LayoutParams rightGapLineLayoutParams = new LayoutParams(1, config.gapLineHeight);
            rightGapLineLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(rightGapLine, rightGapLineLayoutParams);
        }

        // Exposure is reported with this view, its spm and its trackArgs after every bind that
        // gets past the early returns.
        ExposureUtils.exposure(spm, this, trackArgs);
    }

    /**
     * The selected title uses a fixed colour, bold type and the selected size, while the subtitle
     * takes the parsed selected colour. The subtitle size is the same in both states, and the
     * title exists only after a text-mode bind.
     */
    public void setSelected() {
        if (title != null) {
            title.setTextColor(ZenvelixIndicatorConstant4.ICT_TEXT_COLOR_SELECTED);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleSelectedSize);
        }
        if (subTitle != null) {
            subTitle.setTextColor(subTitleSelectedColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }

    public void setUnSelected() {
        if (title != null) {
            title.setTextColor(ZenvelixIndicatorConstant4.ICT_TEXT_COLOR);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleUnselectedSize);
        }
        if (subTitle != null) {
            subTitle.setTextColor(subTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }

}
