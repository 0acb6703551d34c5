/*
 * Contract for a title component that holds a title and subtitle as text, an image title given as
 * resources, bitmaps, drawables or URLs, and title size and color settings. Setters return the
 * component type so calls can be chained.
 */
package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * Mind the parameter order. setImageTitleBitmap takes the inactive image first, while
 * setImageTitleDrawable takes the active one first.
 */
public interface IZenvelixTitleComponent extends INavBarComponent {
    /**
     * 获取当前的title
     */
    CharSequence getTitleText();

    /**
     * Counterpart of getTitleText for the subtitle.
     */
    CharSequence getSubTitleText();

    /**
     * 设置标题字符串
     */
    IZenvelixTitleComponent setTitleText(String text);

    /**
     * 设置标题字符串资源ID
     */
    default IZenvelixTitleComponent setTitleRes(int resId) {
        // Resolves the string through the context of getView, so the view must already exist when
        // this is called.
        return setTitleText(getView().getContext().getString(resId));
    }

    /**
     * 设置标题字号
     */
    IZenvelixTitleComponent setTitleFontSize(int unit, float size);

    IZenvelixTitleComponent setTitleTextSize(int unit, float size);

    /**
     * 设置标题颜色
     */
    IZenvelixTitleComponent setTitleTextColor(int color);

    /**
     * 设置副标题字符串
     */
    IZenvelixTitleComponent setSubTitleText(String text);

    IZenvelixTitleComponent setSubTitleTextColor(int color);

    /**
     * 设置主副标题
     */
    default IZenvelixTitleComponent setTitleAndSubtitle(String title, String subtitle) {
        // The title is set first, and only the return value of the subtitle call is passed back.
        setTitleText(title);
        return setSubTitleText(subtitle);
    }

    /**
     * 设置 drawable resources
     */
    IZenvelixTitleComponent setImageTitleRes(@DrawableRes int drawableRes, @DrawableRes int drawableCurrentRes);


    /**
     * 设置 bitmap
     */
    IZenvelixTitleComponent setImageTitleBitmap(Bitmap inactiveDrawable, Bitmap activeDrawable);

    /**
     * 设置 title drawable
     */
    IZenvelixTitleComponent setImageTitleDrawable(Drawable activeDrawable, Drawable inactiveDrawable);

    IZenvelixTitleComponent setImageTitleUrl(String leftUrl, String rightUrl);

    /**
     * Creates one instance per Context; ComponentFactory.createTitleComponent obtains it through
     * GetIt.
     */
    interface Builder {
        IZenvelixTitleComponent create(Context ctx);
    }

}
