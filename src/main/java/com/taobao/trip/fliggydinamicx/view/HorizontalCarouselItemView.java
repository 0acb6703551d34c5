/*
 * Builds one carousel page as a frame holding a full-size, center-cropped image with a small
 * fixed-size icon over its bottom-left corner, both loaded from the URLs given to setImageUrls.
 */
package com.taobao.trip.fliggydinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

public class HorizontalCarouselItemView extends FrameLayout {

    public static transient volatile IpChange $ipChange;
    private ZenvelixImageView imageView;
    private ZenvelixImageView adIconView;
    /**
     * Icon box size in pixels, converted in init from 18 by 32 rpx; the icon keeps this size
     * whatever size the page has.
     */
    private int iconHeight;
    private int iconWidth;

    static {
        ReportUtil.a(686240333);
    }

    public HorizontalCarouselItemView(Context context) {
        this(context, null);
    }

    public HorizontalCarouselItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalCarouselItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V",
                    new Object[] { this, context });
            return;
        }
        iconHeight = UnitUtils.rpxToPx(context, 18);
        iconWidth = UnitUtils.rpxToPx(context, 32);

        imageView = new ZenvelixImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adIconView = new ZenvelixImageView(context);
        // FIT_XY stretches the icon to fill its fixed box rather than keeping its own aspect
        // ratio.
        adIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is added before the icon, so the icon is drawn on top of it.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(iconWidth, iconHeight);
        // Only vertical gravity is given, so FrameLayout places the icon against the left edge
        // along the bottom.
        params.gravity = Gravity.BOTTOM;
        addView(adIconView, params);
    }

    /**
     * The adapter calls this on every bind, so a reused view loads the new item's pictures.
     */
    public void setImageUrls(String image, String icon) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setImageUrls.(Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[] { this, image, icon });
            return;
        }
        imageView.setImageUrl(image);
        adIconView.setImageUrl(icon);
    }
}
