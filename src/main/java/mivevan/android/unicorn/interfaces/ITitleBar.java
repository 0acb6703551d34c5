package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.FloatRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Title bar of a web container. Items are addressed by their place: "left", "right" or "third".
 */
public interface ITitleBar {
    /**
     * 获取context对象
     */
    Context getContext();
    /**
     * 设置标题栏左侧/右侧文字
     */
    void setText(String align, String text);
    /**
     * 设置标题栏按钮点击事件
     */
    void setItemClickListener(String align, final View.OnClickListener l);
    /**
     * 设置标题栏文字
     */
    void setTitle(String text);
    /**
     * 设置标题文字大小
     */
    void setTitleFontSize(float titleFontSize);
    /**
     * 设置整体标题栏是否可见
     */
    void setVisibility(int visibility);
    /**
     * 移除标题栏按钮
     */
    void removeItem(String align);
    /**
     * 重置左侧返回按钮
     */
    void resetLeftBackIcon();
    /**
     * 设置主标题，副标题
     */
    void setTitle(String title,String subTitle);
    /**
     * 设置标题栏副标题
     */
    void setSubTitle(String subtitle);
    /**
     * 左右按钮点击事件监听
     */
    interface OnPopupMenuClickListener{
        /**
         * 点击事件回调
         */
        void onClick(int position);
    }
    /**
     * 设置分割线颜色
     */
    void setDividerColor(String color);
    /**
     * 设置Title的文字颜色
     */
    void setTitleFontColor(int color);
    /**
     * 隐藏标题栏右侧菜单按钮
     */
    void hidePopupMenuIcon();
    /**
     * 标题栏右侧按钮
     */
    void addPopupMenuItem(JSONObject params, OnPopupMenuClickListener listener);
    /**
     * 自定义按钮图片，普通与按下两种状态
     */
    void setImageUrl(String align, String imgUrl, String clickImgUrl);
    /**
     * 设置分割线是否可见
     */
    void setDividerVisibility(int visibility);
    /**
     * 设置导航条透明度
     */
    void setBackgroundAlpha(@FloatRange(from = 0f, to = 1f) float alpha);
    /**
     * 设置标题栏内容是否可见
     */
    void setNavContentVisibility(int visibility);
    /**
     * Returns the title text currently shown.
     */
    CharSequence getTitleText();
    /**
     * Returns the subtitle text currently shown.
     */
    CharSequence getSubTitleText();
    /**
     * Normal and pressed bitmaps for the title image.
     */
    void setImageTitleBitmap(Bitmap bitmapNormal, Bitmap bitmapPressed);
    /**
     * 标题栏右侧按钮点击下拉框菜单
     */
    void addPopupMenuItems(JSONArray jsonArray, OnPopupMenuClickListener listener);
    /**
     * 显示标题栏右侧菜单按钮
     */
    void showPopupMenuIcon();
    /**
     * 获取titleBar的高度
     */
    int geTitleBarHeight();
    /**
     * Normal and pressed image URLs for the title image.
     */
    void setImageTitleUrl(String image, String clickImage);
    /**
     * Normal and pressed images for the button identified by align.
     */
    void setImageBitmap(String align, Bitmap bitmapNormal, Bitmap bitmapPressed);
}
