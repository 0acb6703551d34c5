package com.taobao.trip.commonui.widget.NavigationView;

import android.view.View;

/**
 * One entry of the navigation popup: its title, its icon (an icon font entity such as
 * "&#xe601;", a data:image URL, an http URL or plain text), whether it shows a red dot, and what
 * a tap does.
 */
public class NavigationPopupItem {
    public String mTitle;

    public String iconFontText;

    public boolean isShowRedPoint;

    public View.OnClickListener onClickListener;

    public NavigationPopupItem(String title, String iconFontText, View.OnClickListener onClickListener) {
        this(title, iconFontText, false, onClickListener);
    }

    public NavigationPopupItem(String title, String iconFontText, boolean isShowRedPoint, View.OnClickListener onClickListener) {
        this.mTitle = title;
        this.iconFontText = iconFontText;
        this.isShowRedPoint = isShowRedPoint;
        this.onClickListener = onClickListener;
    }
}
