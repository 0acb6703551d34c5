/*
 * Contract for an image nav-bar component whose images are set as pairs of URLs, drawables or
 * bitmaps; the setters return the component type so calls can be chained.
 */
package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixImageComponent extends INavBarComponent {
    /**
     * 设置图片URL
     */
    IZenvelixImageComponent setIconUrls(String url1, String url2);

    /**
     * 设置drawable
     */
    IZenvelixImageComponent setIconDrawables(Drawable drawable1, Drawable drawable2);

    /**
     * 设置bitmap
     */
    IZenvelixImageComponent setIconBitmaps(Bitmap bmp1, Bitmap bmp2);

    /**
     * Alias that forwards both bitmaps to setIconBitmaps in the same order.
     */
    default IZenvelixImageComponent setImageBitmap(Bitmap bmp1, Bitmap bmp2) {
        return setIconBitmaps(bmp1, bmp2);
    }

    /**
     * Same forwarding, here for URLs to setIconUrls.
     */
    default IZenvelixImageComponent setImageUrl(String url1, String url2) {
        return setIconUrls(url1, url2);
    }

    interface Builder {
        IZenvelixImageComponent create(Context ctx);
    }
}
