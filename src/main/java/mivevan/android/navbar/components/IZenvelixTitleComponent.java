package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * Mind the parameter order. setTitleBitmaps takes the inactive image first, while
 * setTitleDrawables takes the active one first.
 */
public interface IZenvelixTitleComponent extends INavBarComponent {
    /**
     * 获取当前的title
     */
    CharSequence getTitle();

    /**
     * 设置标题字符串
     */
    IZenvelixTitleComponent setTitle(String text);

    /**
     * 设置标题字符串资源ID
     */
    IZenvelixTitleComponent setTitleRes(int resId);

    /**
     * 设置标题字号
     */
    IZenvelixTitleComponent setTitleSize(int unit, float size);

    /**
     * 设置标题颜色
     */
    IZenvelixTitleComponent setTitleColor(int color);

    /**
     * 设置副标题字符串
     */
    IZenvelixTitleComponent setSubtitle(String text);

    /**
     * 设置主副标题
     */
    IZenvelixTitleComponent setTitleAndSubtitle(String title, String subtitle);

    /**
     * 设置 drawable resources
     */
    IZenvelixTitleComponent setDrawableResources(@DrawableRes int drawableRes, @DrawableRes int drawableCurrentRes);


    /**
     * 设置 bitmap
     */
    IZenvelixTitleComponent setTitleBitmaps(Bitmap inactiveDrawable, Bitmap activeDrawable);

    /**
     * 设置 title drawable
     */
    IZenvelixTitleComponent setTitleDrawables(Drawable activeDrawable, Drawable inactiveDrawable);

    interface Builder {
        /**
         * ComponentFactory looks this Builder up through GetIt and calls create once per request.
         */
        IZenvelixTitleComponent create(Context ctx);
    }

}
