package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.auto.service.AutoService;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.BadgeManager;
import mivevan.android.badge.NodeItem;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.impl.NavigationPopup;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 *“更多”按钮，点击后会弹出一个popupwindow. 其中包括默认项和附加项
 */
public class ZenvelixMoreComponent extends ZenvelixIconFontComponent
    implements IZenvelixMoreComponent {
    /**
     * True only while the last badge node reported a count above zero. It starts false, so the
     * message item is created without a red point.
     */
    private boolean hasUnread;
    private NavigationPopup popup;

    private BadgeListener badgeListener;

    public ZenvelixMoreComponent(Context context) {
        super(context);
        // Shows the alternate glyph instead of the default icon.
        setAltIcon();
        // The message entry must stay the first extra item, because updateBadge writes the unread
        // flag to extra item 0. Reordering these entries would move the red point onto another
        // item.
        popup = new NavigationPopup(mContext, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        //添加扩展项
        popup.addExtraItem(new NavigationPopupItem(
            "消息",
            mContext.getResources().getString(2131887192),
            hasUnread,
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reportClick("title_bar_menu_message");
                    UniApi.getTracker().trackClick(null, null, "title_bar_menu_message", null);
                    UniApi.getNavigator().openPage(mContext,
                        "trip_message_center_home", null, null);
                }
            }));

        popup.addExtraItem(
            new NavigationPopupItem("首页",
                mContext.getResources().getString(2131887136),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        reportClick("title_bar_menu_home");
                        Bundle mBundleTemp = new Bundle();
                        UniApi.getNavigator().openPage(mContext,
                            "home_main", mBundleTemp, null);
                    }
                }));
        popup.addExtraItem(new NavigationPopupItem(
            "联系示例",
            mContext.getResources().getString(2131887041),
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reportClick("title_bar_menu_service");

                    UniApi.getNavigator().openH5(mContext,
                        "https://market.m.app.example/app/trip/rx-service-center/pages/home",
                        null);
                }
            }));
        popup.addExtraItem(new NavigationPopupItem(
            "浏览历史",
            mContext.getResources().getString(2131887124),
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reportClick("title_bar_menu_history");

                    UniApi.getNavigator().openH5(mContext,
                                    "https://h5.m.app.example/trip/rx-search-additional/footprint/index.html?needLogin=true&_wx_tpl=https%3A%2F%2Fh5.m.app.example%2Ftrip%2Frx-search-additional%2Ffootprint%2Findex.weex.js",
                                    null);

                }
            }));
        popup.addExtraItem(new NavigationPopupItem(
            "我要反馈",
            mContext.getResources().getString(2131887208),
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reportClick("title_bar_menu_feedback");


                    UniApi.getNavigator().openH5(mContext,
                        "https://h5.m.app.example/trip/suggest-feedback/home/index.html",
                        null);

                }
            }));
        popup.addExtraItem(new NavigationPopupItem(
            "我的示例",
            mContext.getResources().getString(2131887177),
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reportClick("title_bar_menu_my");
                    Bundle mBundleTemp = new Bundle();
                    UniApi.getNavigator().openPage(mContext,
                        "usercenter_home", mBundleTemp, Anim.none);
                }
            }));



        badgeListener = new BadgeListener() {
            @Override public void badgeChanged(String name, NodeItem nodeItem) {
                updateBadge(nodeItem);
            }
        };

        // The layout editor preview never touches BadgeManager. The listener is registered before
        // the refresh, so the refreshed state can reach updateBadge.
        if (!getView().isInEditMode()) {
            BadgeManager.getInstance().addListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().refreshBadges("Titlebar_*");
        }

        // Taps open the popup anchored at the tapped view.
        setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                popup.showAtView(v);
            }
        });


    }

    @Override public IZenvelixMoreComponent setItems(List<NavigationPopupItem> items) {
        popup.setDefaultItems(items);
        return this;
    }
    @Override public IZenvelixMoreComponent addItem(NavigationPopupItem item) {
        popup.setDefaultItem(item);
        return this;
    }

    /**
     * 设置默认按钮点击事件
     */
    @Override public IZenvelixMoreComponent setOnItemClickListener(
        OnItemOnClickListener listener) {
        popup.setItemClickListener(listener);
        return this;
    }

    @Override public IZenvelixMoreComponent showPopup() {
        if (getView() != null) {
            // Does nothing while the popup is already showing or before the view is attached to a
            // window. Without a window token the popup would have no window to attach to.
            if (popup != null && !popup.isShowing() && getView().getWindowToken() != null) {
                popup.showAtView(getView());
            }
        }
        return this;
    }

    @Override public IZenvelixMoreComponent dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return this;
    }

    /**
     * A null node or a zero count hides the badge view. A positive count shows a plain red dot
     * without the number.
     */
    private void updateBadge(NodeItem item) {
        if (item != null && item.getCount() > 0) {
            hasUnread = true;
            showRedPointWithoutNum();
        } else {
            hasUnread = false;
            mBadgeView.setVisibility(View.GONE);
        }
        // The flag is copied to the message item only when extra items exist.
        if (popup != null && popup.getExtraItems() != null && popup.getExtraItems().size() > 0) {
            popup.getExtraItem(0).showRedPoint = hasUnread;
        }
    }

    private void reportClick(String spm){
        UniApi.getTracker().trackClick(null, null, spm, null);
    }

    @Override
    public void onDestroy() {
        // The key must match the "Titlebar_*" key used at registration. The anonymous listener
        // holds this component, so a missed removal would keep the component reachable from
        // BadgeManager.
        BadgeManager.getInstance().removeListener("Titlebar_*", badgeListener);
        super.onDestroy();
    }

    @AutoService(IZenvelixMoreComponent.Builder.class)
    public static class ZenvelixMoreComponentBuilder implements IZenvelixMoreComponent.Builder {

        @Override public IZenvelixMoreComponent create(Context context) {
            return new ZenvelixMoreComponent(context);
        }
    }
}
