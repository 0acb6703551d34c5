package mivevan.android.navbar;

import android.view.View;

public class NavigationPopupItem{
    /**
     * 是否启用样式
     */
    public boolean showRedPoint;

    public CharSequence title;

    public String icon;

    public View.OnClickListener clickListener;

    /**
     * This constructor leaves showRedPoint at its Java default of false.
     */
    public NavigationPopupItem(CharSequence title,String iconFont, View.OnClickListener listener){
        this.title = title;
        this.icon = iconFont;
        this.clickListener = listener;
    }

    /**
     * Use this constructor to choose showRedPoint explicitly.
     */
    public NavigationPopupItem(CharSequence title,String iconFont,boolean enabled, View.OnClickListener listener){
        this.title = title;
        this.icon = iconFont;
        this.showRedPoint = enabled;
        this.clickListener = listener;
    }
}
