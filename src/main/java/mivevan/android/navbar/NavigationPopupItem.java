package mivevan.android.navbar;

import android.view.View;

public class NavigationPopupItem{
    /**
     * 是否启用样式
     */
    public boolean enabled;

    public CharSequence title;

    public String iconFont;

    public View.OnClickListener clickListener;

    /**
     * This constructor leaves enabled at its Java default of false.
     */
    public NavigationPopupItem(CharSequence title,String iconFont, View.OnClickListener listener){
        this.title = title;
        this.iconFont = iconFont;
        this.clickListener = listener;
    }

    /**
     * Use this constructor to choose enabled explicitly.
     */
    public NavigationPopupItem(CharSequence title,String iconFont,boolean enabled, View.OnClickListener listener){
        this.title = title;
        this.iconFont = iconFont;
        this.enabled = enabled;
        this.clickListener = listener;
    }
}
