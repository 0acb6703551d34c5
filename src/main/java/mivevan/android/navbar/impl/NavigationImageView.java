/*
 * Provides a title-bar button that shows an icon, shows a red dot driven by BadgeManager's
 * "Titlebar_*" nodes, and opens a NavigationPopup menu when tapped. The popup and its five
 * built-in menu entries are created in onFinishInflate, so the item and listener methods have a
 * popup to work with only after that has run. The badge listener is registered there and
 * registered again on attach. It updates both the red dot and the first extra menu entry's
 * showRedPoint flag, so the menu matches the button. Each built-in entry records a click through
 * the user tracker and then opens a page through the navigator.
 */
package mivevan.android.navbar.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.BadgeManager;
import mivevan.android.badge.NodeItem;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class NavigationImageView extends RelativeLayout implements View.OnClickListener {
    private IconFontTextView iconText;
    private View contentView;
    private NavigationPopup popup;
    Context context;
    /**
     * Resolved from GetIt once, when the view is constructed, and used by every built-in menu
     * entry.
     */
    ZenvelixNavigator navigator = GetIt.getService(ZenvelixNavigator.class);
    private ImageView redPointImage;
    private BadgeListener badgeListener;
    /**
     * Last badge state seen by the listener; it is also passed to the message entry when that
     * entry is built.
     */
    private boolean hasBadge;
    private boolean transparent = false;

    private OnItemOnClickListener itemOnClickListener;

    public NavigationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Despite its name, this appends to the popup's extra items, which are shown before the
     * default items; the call does nothing while the popup does not exist.
     */
    public void addDefaultItem(NavigationPopupItem item) {
        if (popup != null) {
            popup.addExtraItem(item);
        }
    }

    /**
     * Replaces the popup's whole default list with this one item, so repeated calls keep only the
     * last item. It needs the popup created in onFinishInflate.
     */
    public void addItem(NavigationPopupItem item) {
        popup.setDefaultItem(item);
    }

    /**
     * Replaces the default items with the list; the popup ignores a null or empty list and keeps
     * its previous defaults.
     */
    public void addItemList(List<NavigationPopupItem> list) {
        popup.setDefaultItems(list);
    }

    public void enableTransparent(boolean transparent) {
        // Repeating the current mode returns early, so the layout changes below are applied once
        // per switch to transparent.
        if (this.transparent == transparent) {
            return;
        }
        this.transparent = transparent;

        if (transparent) {
            setBackgroundResource(R.drawable.alpha50_oval_bg);

            // The 30dp square and 12dp right margin size this view as the circle drawn by the oval
            // background.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (lp != null) {
                lp.rightMargin = UiUtils.dip2px(getContext(), 12f);

                lp.height = UiUtils.dip2px(getContext(), 30f);
                lp.width = UiUtils.dip2px(getContext(), 30f);
            }

            View imageLayout = findViewById(R.id.navigate_image_layout);
            // The casts assume the inflated layout puts this view inside a LinearLayout, since the
            // gravity field only exists on LinearLayout params.
            if (imageLayout != null) {
                ((ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams()).rightMargin = 0;
                ((LinearLayout.LayoutParams) imageLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            }

            if (iconText != null) {
                RelativeLayout.LayoutParams iconTextParams = (RelativeLayout.LayoutParams) iconText.getLayoutParams();
                if (iconTextParams != null) {
                    // Passing 0 as the anchor removes the LEFT_OF and ALIGN_PARENT_RIGHT rules, so
                    // CENTER_HORIZONTAL alone decides where the icon sits.
                    iconTextParams.addRule(RelativeLayout.LEFT_OF, 0);
                    iconTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    iconTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }
        } else {
            // Turning transparency off only clears the background; the margin, size and rule
            // changes made above stay in place.
            setBackgroundResource(0);
        }
    }

    public ImageView getRedPointImage() {
        return redPointImage;
    }

    public void hidePopup() {
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void init() {
        context = getContext();
        // Inflated with no parent so that addView below can supply its own 36dp-wide, full-height
        // params instead of the layout's root params.
        contentView = RelativeLayout.inflate(context, R.layout.layout_image_navbar_action, null);

        LayoutParams lp = new LayoutParams(UiUtils.dip2px(context, 36f), LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(contentView, lp);

        iconText = contentView.findViewById(R.id.tv_navigate_image);
        redPointImage = contentView.findViewById(R.id.navigate_image_red_point);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored at the clicked view, which is this view because init registers it
        // as its own click listener.
        if (null != popup) {
            popup.showAtView(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is removed before it is added, because onFinishInflate already registered
        // it and the manager would otherwise get it a second time. The refresh makes the red dot
        // current after reattaching.
        if (badgeListener != null && !isInEditMode()) {
            BadgeManager.getInstance().removeListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().addListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().refreshBadges("Titlebar_*");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the addListener calls in onFinishInflate and onAttachedToWindow, so
        // BadgeManager drops this listener once the view leaves the window.
        BadgeManager.getInstance().removeListener("Titlebar_*", badgeListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // WRAP_CONTENT is stored as the popup width, and showAtView reads that value back when it
        // computes the x position.
        popup = new NavigationPopup(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Usually null here unless setItemOnClickListener ran before inflation finished;
        // setItemOnClickListener passes any later listener to the popup.
        popup.setItemClickListener(itemOnClickListener);
        // Added first, so this message entry is extra item 0, which badgeChanged updates; its red
        // dot starts from hasBadge as it is at this point.
        popup.addExtraItem(new NavigationPopupItem("消息", context.getResources().getString(R.string.txt_message), hasBadge, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_message", null);
                navigator.openPage(context, "trip_message_center_home", null);
            }
        }));
        popup.addExtraItem(new NavigationPopupItem("首页", context.getResources().getString(R.string.txt_navbar_home), new OnClickListener() {
            @Override
            public void onClick(View v) {

                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_home", null);
                Bundle bundle = new Bundle();
                navigator.openPage(context, "home_main", bundle);
            }
        }));
        popup.addExtraItem(new NavigationPopupItem("联系飞猪", context.getResources().getString(R.string.txt_customer_service), new OnClickListener() {
            @Override
            public void onClick(View v) {

                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_service", null);
                navigator.openPage(context, "https://market.m.shop.example/markets/h5/appsc_bar_andriod?wh_ttid=phone", null);
            }
        }));
        popup.addExtraItem(new NavigationPopupItem("我要反馈", context.getResources().getString(R.string.txt_feedback), new OnClickListener() {
            @Override
            public void onClick(View v) {

                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_feedback", null);
                navigator.openPage(context, "https://h5.m.shop.example/trip/suggest-feedback/home/index.html", null);
            }

        }));
        popup.addExtraItem(new NavigationPopupItem("我的飞猪", context.getResources().getString(R.string.txt_navbar_mine),new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_my", null);
                Bundle bundle = new Bundle();
                navigator.openPage(context, "usercenter_home", bundle);
            }
        }));


        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String nodeId, NodeItem nodeItem) {
                // A missing node or a count of zero or less hides the dot, so only a positive
                // count shows it.
                if (nodeItem != null && nodeItem.getCount() > 0) {
                    hasBadge = true;
                    redPointImage.setVisibility(View.VISIBLE);
                } else {
                    hasBadge = false;
                    redPointImage.setVisibility(View.GONE);
                }

                if (popup != null && popup.getExtraItems() != null && popup.getExtraItems().size() > 0) {
                    // Only the flag on the item changes; the menu row shows it the next time the
                    // adapter binds that row.
                    popup.getExtraItem(0).showRedPoint = hasBadge;
                }
            }
        };

        // In the layout editor there is no BadgeManager to register with, so the listener is not
        // registered there.
        if (!isInEditMode()) {
            BadgeManager.getInstance().addListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().refreshBadges("Titlebar_*");
        }
    }

    public void setIconColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        iconText.setTextColor(Color.parseColor(color));
    }

    /**
     * The popup copies this listener in onFinishInflate, and again here if it already exists.
     */
    public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
        if (popup != null) {
            popup.setItemClickListener(itemOnClickListener);
        }
    }

    public void showPopup(View view) {
        // A null window token means the anchor is not attached to a window yet, and a PopupWindow
        // cannot be shown there; an open popup is not shown again.
        if (view != null && null != popup && !popup.isShowing() && view.getWindowToken() != null) {
            popup.showAtView(view);
        }
    }

}
