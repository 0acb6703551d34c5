/*
 * Navigation-bar "more" button that shows the hamburger glyph and opens a popup menu when tapped.
 * Menu entries come from a JSON array read from the configuration service under
 * zenvelix_titlebar_config/morePop, with the built-in string as the fallback. Each visible entry
 * becomes a default popup item that records a click event and navigates to its pageUrl. A badge
 * listener on "Titlebar_*" shows a numberless red point when the count is positive and copies that
 * flag onto the message entry in the menu. The listener is registered in the constructor (skipped
 * in edit mode) and removed in onDestroy.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupBean;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ZenvelixMoreComponent extends ZenvelixIconFontComponent {

    /**
     * Created once in the constructor and never reassigned. hidePopup and showPopup still check it
     * for null.
     */
    private NavigationPopup popup;

    /**
     * Last badge state. It is false while the constructor builds the items, because the listener
     * is registered only afterwards, so the message item starts without a red point.
     */
    private boolean hasRedPoint;

    /**
     * Separate copies of the standard button size that the getters below return. They read the
     * same dimensions the superclass reads.
     */
    private int viewWidth2 = 0;

    private int viewHeight2 = 0;

    /**
     * Default menu as a JSON array. Each entry has pageTitle, pageUrl, spmName, iconUrl and
     * isHide. The badge listener flags the entry whose spmName is title_bar_menu_message.
     */
    private String defaultMorePopConfig = "[{\"pageTitle\":\"我的收藏\",\"pageUrl\":\"https://market.shop.example/app/trip/rx-pocket/pages/index?titleBarHidden=2&disableNav=YES&hasback=1\",\"spmName\":\"title_bar_menu_koudai\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i2/O1CN01OlJ8Ct1Fvwitwf7eG_!!6000000000550-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"消息\",\"pageUrl\":\"trip_message_center_home\",\"spmName\":\"title_bar_menu_message\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i1/O1CN01asfHKg1dXiUlX02Ff_!!6000000003746-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"首页\",\"pageUrl\":\"home_main\",\"spmName\":\"title_bar_menu_home\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i1/O1CN01cKtWlR1SqWzfL0Uwx_!!6000000002298-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"联系途途\",\"pageUrl\":\"https://market.shop.example/app/trip/rx-service-center/pages/home\",\"spmName\":\"title_bar_menu_kefu\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i2/O1CN01tiVxu21FJ10PysA7x_!!6000000000465-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"浏览历史\",\"pageUrl\":\"https://market.shop.example/app/trip/rx-search-additional/pages/footprint?titleBarHidden=1&disableNav=YES&titleVisible=false\",\"spmName\":\"title_bar_menu_history\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i2/O1CN01TStglJ233C6wAmMv8_!!6000000007199-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"我要反馈\",\"pageUrl\":\"https://h5.shop.example/trip/suggest-feedback/home/index.html\",\"spmName\":\"title_bar_menu_feedback\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i2/O1CN01iqyKTd1wqvoO66Ljg_!!6000000006360-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"我的途途\",\"pageUrl\":\"usercenter_home\",\"spmName\":\"title_bar_menu_my\",\"iconUrl\":\"https://cdn.shop.example/imgextra/i2/O1CN01VyAt3e1lLp8cYRVIr_!!6000000004803-2-tps-72-72.png\",\"isHide\":false}]";

    private BadgeListener badgeListener;

    /**
     * Position of the message entry among the default items, or -1 when no visible entry has that
     * spmName. The badge listener uses it to find the item.
     */
    private int messageActionIndex = -1;

    public ZenvelixMoreComponent(Context context) {
        super(context);
        setNavBtn();
        popup = new NavigationPopup(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The third argument is the fallback value; here it is the built-in default menu.
        String morePopConfig = UniApi.getConfigCenter().getString("zenvelix_titlebar_config", "morePop", defaultMorePopConfig);
        List<NavigationPopupBean> items = JSON.parseArray(morePopConfig, NavigationPopupBean.class);
        for (int i = 0; i < items.size(); i++) {
            final NavigationPopupBean bean = items.get(i);
            // Null entries and entries with isHide set are skipped, so a hidden message entry
            // leaves messageActionIndex at -1.
            if (bean != null && !bean.isHide) {
                boolean isShowRedPoint = false;
                if (TextUtils.equals("title_bar_menu_message", bean.spmName)) {
                    // Index is the number of default items added so far, which is the slot the
                    // message item is about to take. Example: if it is the second visible entry,
                    // the index is 1.
                    messageActionIndex = popup.getDefaultActionItems() == null ? 0 : popup.getDefaultActionItems().size();
                    isShowRedPoint = hasRedPoint;
                }
                popup.addDefaultAction(new NavigationPopupItem(bean.pageTitle,
                        bean.iconUrl,
                        isShowRedPoint,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event name is the button control type and the entry's
                                // spmName joined with a hyphen. The other arguments are null.
                                UniApi.f().trackClick(
                                        null,
                                        null,
                                        CT.Button.toString() + "-" + bean.spmName,
                                        null
                                );
                                Bundle bundle = new Bundle();
                                NavHelper.gotoPage(mContext, bean.pageUrl, bundle, null);
                            }
                        }));
            }
        }
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String nodeId, NodeItem node) {
                // A null node or a count of zero or less clears the red point on both the button
                // and the menu item.
                if (node != null && node.getCount() > 0) {
                    hasRedPoint = true;
                    showRedPointWithoutNum();
                } else {
                    hasRedPoint = false;
                    mBadgeView.setVisibility(View.GONE);
                }

                // The message entry's default item carries the message red point.
                if (popup != null && popup.getDefaultActionItems() != null && messageActionIndex >= 0
                        && popup.getDefaultActionItems().size() > messageActionIndex) {
                    // Bounds-checked against the current default item list before the flag is
                    // written in place on that item.
                    popup.getDefaultAction(messageActionIndex).isShowRedPoint = hasRedPoint;
                }
            }
        };
        // Skipped in the layout editor preview, so no badge service calls run there.
        if (!getView().isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            // Queries the node once right after registering, so the current state can reach the
            // listener without waiting for a change.
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
        // The inherited setOnClickListener also turns on press feedback for the layout.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popup.show(v);
            }
        });
        viewWidth2 = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_width);
        viewHeight2 = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_height);
    }

    public ZenvelixMoreComponent addItem(NavigationPopupItem item) {
        // Added through addAction, which is separate from the default actions that
        // messageActionIndex counts.
        popup.addAction(item);
        return this;
    }

    public ZenvelixMoreComponent addItemList(List<NavigationPopupItem> items) {
        popup.addActionList(items);
        return this;
    }

    @Override
    public int getViewHeight() {
        return viewHeight2;
    }

    @Override
    public int getViewWidth() {
        return viewWidth2;
    }

    public ZenvelixMoreComponent hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return this;
    }

    @Override
    public void onDestroy() {
        // The listener is held by the badge manager's singleton, so it must be unregistered here
        // to stop callbacks after the button is gone.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
        super.onDestroy();
    }

    public ZenvelixMoreComponent setItemOnClickListener(NavigationPopup.OnItemOnClickListener onItemOnClickListener) {
        popup.setItemOnClickListener(onItemOnClickListener);
        return this;
    }

    public ZenvelixMoreComponent showPopup() {
        // Shows only when the popup is not already showing and the view is attached to a window,
        // since a popup anchored to an unattached view has no window token to use.
        if (getView() != null && popup != null && !popup.isShowing() && getView().getWindowToken() != null) {
            popup.show(getView());
        }
        return this;
    }
}
