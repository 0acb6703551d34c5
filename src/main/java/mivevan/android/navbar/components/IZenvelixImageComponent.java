package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * Image component where each setter takes a pair of images in the same two-slot order.
 */
public interface IZenvelixImageComponent extends INavBarComponent {
    /**
     * 设置图片URL
     */
    IZenvelixImageComponent setImageUrls(String url1, String url2);

    /**
     * 设置drawable
     */
    IZenvelixImageComponent setDrawables(Drawable drawable1, Drawable drawable2);

    /**
     * 设置bitmap
     */
    IZenvelixImageComponent setBitmaps(Bitmap bmp1, Bitmap bmp2);

    interface Builder {
        /**
         * ComponentFactory looks this Builder up through GetIt.
         */
        IZenvelixImageComponent create(Context ctx);
    }
}
