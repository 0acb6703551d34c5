/*
 * Contract for an icon-font nav-bar component that sets the icon text, its color and a default
 * back icon; each setter returns the component type so calls can be chained.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixIconFontComponent extends INavBarComponent {

    /**
     * 设置图标
     */
    IZenvelixIconFontComponent setText(String iconFont);

    /**
     * 设置图标code
     */
    IZenvelixIconFontComponent setTextColor(int code);

    /**
     * 使用默认的样式
     */
    IZenvelixIconFontComponent showBackIcon();

    interface Builder {
        IZenvelixIconFontComponent create(Context ctx);
    }
}
