/*
 * Contract for a more-button component that keeps a list of popup items, which setItems replaces
 * and addItem extends. It shows or dismisses the popup on request and reports clicks on popup
 * entries to the registered listener. Every method returns the component type for chaining.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBarComponent;

import java.util.List;

public interface IZenvelixMoreComponent extends INavBarComponent {
    /**
     * 设置点击更多后展示的数据;
     */
    IZenvelixMoreComponent setItems(List<NavigationPopupItem> items);

    /**
     * 增加一个item
     */
    IZenvelixMoreComponent addItem(NavigationPopupItem item);

    /**
     * 监听函数, 在弹出的popmenu被点击后回调
     */
    IZenvelixMoreComponent setOnItemClickListener(OnItemOnClickListener listener);

    /**
     * 弹出Popmenu方法
     */
    IZenvelixMoreComponent showPopup();

    /**
     * 消失Popmenu方法
     */
    IZenvelixMoreComponent dismissPopup();

    interface Builder {
        IZenvelixMoreComponent create(Context ctx);
    }
}
