/*
 * One tab cell: a FrameLayout that shows either a text title or a picture, plus an optional
 * top-right tag picture and a subtitle, all filled from one JSON entry. initStyle must run first,
 * because setData, setSelected and setUnSelected read the stored config for sizes and margins.
 * Child views are created the first time they are needed and reused on later setData calls, so
 * switching between text and picture entries blanks the unused view instead of removing it.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.fliggydinamicx.utils.ExposureUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixTabView extends FrameLayout {

    private TUrlImageView image;

    private TUrlImageView tagImage;

    private TextView title;

    private TextView subTitle;

    /**
     * These start as constants and change only when setData parses a colour. The new colour shows
     * only after the next setSelected or setUnSelected.
     */
    private int subTitleSelectedColor = ZenvelixIndicatorConstant2.ICT_TEXT_COLOR_SELECTED;
    private int subTitleColor = ZenvelixIndicatorConstant2.ICT_SUB_TEXT_COLOR;

    private ZenvelixTabViewStyleConfig config;

    /**
     * True when dLabelPic was given; it is passed to setSkipAutoSize on the picture, as
     * isMovingTag is for the tag.
     */
    private boolean isMovingBg;

    private boolean isMovingTag;

    public ZenvelixTabView(@NonNull Context context) {
        this(context, null);
    }

    public ZenvelixTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The subtitle is the only child created up front; the title, picture and tag are created
        // lazily in setData.
        subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setMaxLines(1);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void initStyle(ZenvelixTabViewStyleConfig config) {
        this.config = config;
        // The cell's own size is config.width by config.height, and the subtitle spans the full
        // width at subTitleMarginTop from the top.
        setLayoutParams(new LayoutParams(this.config.width, this.config.height));
        LayoutParams subTitleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.config.subtitleHeight);
        subTitleLayoutParams.setMargins(0, this.config.subTitleMarginTop, 0, 0);
        subTitle.setLayoutParams(subTitleLayoutParams);
    }

    public void setData(JSONObject dataJson) {
        // A null entry changes nothing.
        if(dataJson == null) return;

        String spm = dataJson.getString("spm");
        JSONObject trackArgs = dataJson.getJSONObject("trackArgs");

        String providerLabel = dataJson.getString("label");
        String providerSubTitle = dataJson.getString("subLabel");
        if(providerSubTitle == null) {
            // An empty string clears the subtitle text left from a previous entry.
            providerSubTitle = "";
        }
        String providerLabelPic = dataJson.getString("labelPic");
        String providerDLabelPic = dataJson.getString("dLabelPic");
        String providerTagPic = dataJson.getString("tagPic");
        String providerDTagPic = dataJson.getString("dTagPic");

        // A non-empty dLabelPic replaces labelPic and marks the picture as moving; dTagPic does
        // the same for the tag picture.
        if (!TextUtils.isEmpty(providerDLabelPic)) {
            isMovingBg = true;
            providerLabelPic = providerDLabelPic;
        } else {
            isMovingBg = false;
        }

        if (!TextUtils.isEmpty(providerDTagPic)) {
            isMovingTag = true;
            providerTagPic = providerDTagPic;
        } else {
            isMovingTag = false;
        }

        boolean isWordIndicator = false;

        if (TextUtils.isEmpty(providerLabelPic)) {
            // With no picture and no label, the method returns early and leaves the earlier
            // content, colours and exposure as they were.
            if (TextUtils.isEmpty(providerLabel)) {
                return;
            }
            isWordIndicator = true;
        }
        // Despite the local names, subLabelColor sets the unselected colour and
        // subLabelSelectedColor sets the selected one.
        Integer subTitleSelectedColor1 = ColorUtils.parseColor(dataJson.getString("subLabelColor"));
        if(subTitleSelectedColor1 != null){
            subTitleColor = subTitleSelectedColor1;
        }
        Integer subTitleColor1 = ColorUtils.parseColor(dataJson.getString("subLabelSelectedColor"));
        if(subTitleColor1 != null){
            subTitleSelectedColor = subTitleColor1;
        }

        if (isWordIndicator) {
            if (title == null) {
                title = new TextView(getContext());
                title.setMaxLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setGravity(Gravity.CENTER);
                // The title is created once, titleHeight tall at titleMarginTop, and is only given
                // new text afterwards.
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.titleHeight);
                layoutParams.setMargins(0, config.titleMarginTop, 0, 0);
                this.addView(title, layoutParams);
            }
            title.setText(providerLabel);

            if (image != null) {
                // Clearing the URL blanks a picture left from an earlier picture entry.
                image.setImageUrl(null);
            }
        } else {
            if (image == null) {
                image = new TUrlImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                this.addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            image.setSkipAutoSize(isMovingBg);
            image.setImageUrl(providerLabelPic);

            if (title != null) {
                title.setText("");
            }
        }

        // 角标
        if (!TextUtils.isEmpty(providerTagPic)) {
            if (tagImage == null) {
                tagImage = new TUrlImageView(getContext());
                tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag is tagWidth by tagHeight, pinned to the top-right corner.
                LayoutParams layoutParams = new LayoutParams(config.tagWidth, config.tagHeight);
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                this.addView(tagImage, layoutParams);
            }
            tagImage.setSkipAutoSize(isMovingTag);
            tagImage.setImageUrl(providerTagPic);
        } else {
            if (tagImage != null) {
                tagImage.setImageUrl(null);
            }
        }
        subTitle.setText(providerSubTitle);
        // Adding a view that already has a parent throws, so subTitle is detached first. Added
        // last, the subtitle draws over the picture.
        this.removeView(subTitle);
        this.addView(subTitle);
        /**
         * 埋点曝光
         */
        ExposureUtils.exposure(spm, this, trackArgs);
    }

    /**
     * Shows a bold title at titleSelectedSize in the selected colour and the subtitle in
     * subTitleSelectedColor. If no title exists, only the subtitle changes.
     */
    public void setSelected() {
        if(title != null) {
            title.setTextColor(ZenvelixIndicatorConstant2.ICT_TEXT_COLOR_SELECTED);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  config.titleSelectedSize);
        }
        if(subTitle != null){
            subTitle.setTextColor(subTitleSelectedColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  config.subtitleSize);
        }
    }

    /**
     * Shows a normal-weight title at titleUnselectedSize. The subtitle size is the same in both
     * states, so only its colour changes.
     */
    public void setUnSelected() {
        if(title != null) {
            title.setTextColor(ZenvelixIndicatorConstant2.ICT_TEXT_COLOR);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleUnselectedSize);
        }
        if(subTitle != null){
            subTitle.setTextColor(subTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  config.subtitleSize);
        }
    }
}
