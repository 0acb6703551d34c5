/*
 * Shows a bitmap, drawable or URL icon in a title-bar slot as a pair of stacked images, one white
 * and one gray, and switches between them as the bar scrolls. The constructor builds both views
 * and hands them to a ZenvelixImageHandler, which receives every setter call. updateTheme decides
 * whether the white icon is used and then reruns onRangeChange. onRangeChange passes the handler
 * an offset and that flag.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

/**
 *  标题栏中的图片图标，支持图标变白与主题等功能、
 *  图片会被居中显示。
 */
public class ZenvelixImageComponent extends AbstractLayoutComponent implements IZenvelixImageComponent {
    private boolean useWhiteIcon = false;
    private ZenvelixImageHandler imageHandler;

    public ZenvelixImageComponent(Context context) {
        super(context);
        // Both images are fixed 24dp squares, centered by gravity and scaled to fit inside the
        // square.
        int size = UiUtils.dip2px(context, 24);
        ZenvelixImageView whiteImage = new ZenvelixImageView(context);
        whiteImage.setPlaceHoldImageResId(2131232534);
        whiteImage.setAdjustViewBounds(true);
        whiteImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ZenvelixImageView grayImage = new ZenvelixImageView(context);
        grayImage.setPlaceHoldImageResId(2131232534);
        grayImage.setAdjustViewBounds(true);
        grayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageHandler = new ZenvelixImageHandler(whiteImage, grayImage);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        // Each addView at index 0 goes in front of the earlier children. Gray therefore ends at
        // index 0 and white above it, because a FrameLayout draws later children on top.
        mLayout.addView(whiteImage, 0, params);
        mLayout.addView(grayImage, 0, params);

    }

    @Override public IZenvelixImageComponent setIconBitmaps(Bitmap whiteIcon, Bitmap grayIcon) {
        imageHandler.setBitmaps(whiteIcon, grayIcon);
        return this;
    }

    @Override public IZenvelixImageComponent setIconUrls(String whiteIconUrl, String grayIconUrl) {
        imageHandler.setUrls(whiteIconUrl, grayIconUrl);
        return this;
    }

    @Override public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        // Without force-white text the offset is pinned to 0. With it the scroll offset is
        // inverted, so a curOffset of 0.25 gives 0.75.
        float offset = !isEnableForceWhiteText() ? 0 : 1 - curOffset;
        imageHandler.setClickEnable(isClickEnable());
        imageHandler.applyOffset(offset, useWhiteIcon);
    }

    @Override public void updateTheme(IZenvelixTheme theme) {
        super.updateTheme(theme);
        // Shadows the field so that the flag is written only once, after every fallback case has
        // been settled.
        boolean useWhiteIcon;
        if (theme == null || !theme.isEnabled()) {
            useWhiteIcon = false;
        } else {
            // A null or disabled theme, or one whose useWhiteIcon throws, leaves the white icon
            // off.
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable t) {
                UniApi.getLogger().w("ZenvelixImageComponent", t);
                useWhiteIcon = false;
            }
        }
        this.useWhiteIcon = useWhiteIcon;
        // Reapplies the current offset so the new flag takes effect without waiting for a scroll.
        onRangeChange(getCurOffset());
    }

    @Override public IZenvelixImageComponent setIconDrawables(Drawable white, Drawable gray) {
        imageHandler.setDrawables(white, gray);
        return this;
    }

    @AutoService(IZenvelixImageComponent.Builder.class)
    public static class ZenvelixImageComponentBuilder implements IZenvelixImageComponent.Builder {
        @Override public IZenvelixImageComponent create(Context context) {
            return new ZenvelixImageComponent(context);
        }
    }
}
