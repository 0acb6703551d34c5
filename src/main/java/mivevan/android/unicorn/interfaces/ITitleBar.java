package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.FloatRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Title bar of a web container. Click actions for left and right text arrive as JavaScript strings
 * (clickJS), not as listeners.
 */
public interface ITitleBar {
    /**
     * 获取context对象
     */
    Context getContext();

    /**
     * 设置标题栏左侧文字
     */
    void setLeftText(String icon, String clickJS);

    /**
     * 设置标题栏右侧文字
     */
    void setRightButton(String text, final View.OnClickListener clickListener);

    /**
     * 设置标题栏文字
     */
    void setTitle(String text);

    /**
     * 设置标题栏透明度
     */
    void setAlpha(float alpha);

    /**
     * 设置整体标题栏是否可见
     */
    void setVisibility(int visibility);

    /**
     * 设置titlebar左侧返回按钮的title
     */
    void setBackTitle(String backTitle);

    /**
     * 重置标题栏的状态
     */
    void resetState();

    /**
     * 设置主标题，副标题
     */
    void setTitleAndSubtitle(String title,String subTitle);

    /**
     * 设置标题栏副标题
     */
    void setSubtitle(String subtitle);

    /**
     * 左右按钮点击事件监听
     */
    interface OnPopupMenuClickListener{
        /**
         * 点击事件回调
         */
        void onPopupMenuClick(int position);
    }

    /**
     * 设置标题栏左侧文字，靠近返回按钮
     */
    void setLeftButtonText(String text);

    /**
     * 设置标题栏背景颜色
     */
    void setBackgroundColor(int color);

    /**
     * 禁用标题栏，隐藏标题栏
     */
    void hide();

    /**
     * 标题栏右侧按钮
     */
    void showPopupMenu(JSONObject params, OnPopupMenuClickListener listener);

    /**
     * 自定义右侧button点击事件
     */
    void setButton(String text, String jsonData, String callback);

    /**
     * 设置Title的文字颜色
     */
    void setTitleTextColor(int color);

    /**
     * 设置导航条透明度
     */
    void setScrollAlpha(@FloatRange(from = 0f, to = 1f) float alpha);

    /**
     * 设置标题栏左侧图标
     */
    void setLeftIconRes(int iconRes);

    /**
     * Returns the title text currently shown.
     */
    CharSequence getTitle();

    /**
     * Normal and pressed bitmaps for the title bar icon.
     */
    void setIconImages(Bitmap bitmapNormal, Bitmap bitmapPressed);

    /**
     * 标题栏右侧按钮点击下拉框菜单
     */
    void showPopupMenuList(JSONArray jsonArray, OnPopupMenuClickListener listener);

    /**
     * 设置titleBar显示
     */
    void show();

    /**
     * 获取titleBar的高度
     */
    int getHeight();

    /**
     * Text plus the script to run on click, as with setLeftText.
     */
    void setRightText(String text, String clickJS);

    /**
     * Normal and pressed images for the button identified by name.
     */
    void setButtonImages(String name, Bitmap bitmapNormal, Bitmap bitmapPressed);
}
