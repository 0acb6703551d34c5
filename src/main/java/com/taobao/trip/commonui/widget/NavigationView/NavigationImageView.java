/*
 * A title-bar button that shows an icon-font glyph with a red badge dot and opens a
 * NavigationPopup menu anchored to itself when tapped. init inflates the button layout and makes
 * the whole view clickable. onFinishInflate then builds the popup, adds five default navigation
 * entries, and registers a badge listener under the "Titlebar_*" key. That listener keeps
 * showRedPoint, the dot's visibility and the first default entry's red-point flag in step. The
 * popup exists only after onFinishInflate, so a view built in code without inflation has no menu,
 * and addDefaultItem, onClick, hidePopup and showPopup do nothing.
 */
package com.taobao.trip.commonui.widget.NavigationView;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class NavigationImageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set from getContext() in init and captured by every default entry's click handler for
     * navigation.
     */
    Context context;

    /**
     * Records the last enableTransparent state so a repeated call with the same value returns
     * early.
     */
    private boolean transparent = false;

    private View rootView;
    private IconFontTextView iconText;
    private ImageView redPointImage;

    private NavigationPopup popup;

    private BadgeListener badgeListener;
    /**
     * Latest badge state: false until the listener reports a positive count, and read once when
     * the first default entry is built.
     */
    private boolean showRedPoint;
    /**
     * Kept so a listener set before onFinishInflate can still be handed to the popup once the
     * popup is created there.
     */
    private NavigationPopup.OnItemOnClickListener itemOnClickListener;

    public NavigationImageView(Context context) {
        super(context);
        init();
    }

    public NavigationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Appends after the built-in entries, so with the five defaults the new item sits at popup
     * position 5.
     */
    public void addDefaultItem(NavigationPopupItem item) {
        if (popup != null) {
            popup.addDefaultAction(item);
        }
    }

    /**
     * addAction clears the extra list first, so this replaces earlier extras rather than adding to
     * them.
     */
    public void addItem(NavigationPopupItem item) {
        popup.addAction(item);
    }

    /**
     * Replaces all extra items; a null or empty list leaves the previous extras in place.
     */
    public void addItemList(List<NavigationPopupItem> list) {
        popup.addActionList(list);
    }

    public void enableTransparent(boolean enable) {
        if (this.transparent == enable) {
            return;
        }
        this.transparent = enable;
        // Enabling sets the background and resizes the button to 30x30dp with a 12dp right margin;
        // disabling only clears the background, leaving size, margins and icon rules as they were.
        if (transparent) {
            setBackgroundResource(R.drawable.titlebar_nav_enabled_bg);
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            // Layout params are null until the view has been added to a parent, and in that case
            // the size change is skipped.
            if (params != null) {
                params.rightMargin = Utils.dip2px(getContext(), 12f);
                params.height = Utils.dip2px(getContext(), 30);
                params.width = Utils.dip2px(getContext(), 30);
            }
            // If this view is present, its right margin is zeroed and it is centred horizontally.
            View reddotView = findViewById(2131363531);

            if (reddotView != null) {
                ((MarginLayoutParams) reddotView.getLayoutParams()).rightMargin = 0;
                ((LinearLayout.LayoutParams) reddotView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            }
            IconFontTextView iconfont = iconText;

            if (iconfont != null) {
                LayoutParams iconfontParams = (LayoutParams) iconfont.getLayoutParams();
                if (iconfontParams != null) {
                    // addRule with a subject of 0 clears the LEFT_OF and ALIGN_PARENT_RIGHT
                    // anchors, so the glyph can then centre horizontally.
                    iconfontParams.addRule(RelativeLayout.LEFT_OF, 0);
                    iconfontParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    iconfontParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }
        } else {
            setBackgroundResource(0);
        }
    }

    public ImageView getRedPointImage() {
        return redPointImage;
    }

    public void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * The layout is inflated without a root and then added with a fixed 36dp width and full
     * height. The icon and dot are looked up inside it for later colour and badge updates.
     */
    public void init() {
        context = getContext();
        rootView = RelativeLayout.inflate(context, R.layout.commonui_layout_titlebar_nav, null);
        LayoutParams params = new LayoutParams(UIUtils.dip2px(context, 36), LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(rootView, params);
        iconText = rootView.findViewById(R.id.icon_text);
        redPointImage = rootView.findViewById(R.id.red_dot);
        setGravity(Gravity.CENTER_VERTICAL);
        // The whole view is the tap target, and onClick anchors the popup at the view that was
        // clicked.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (popup != null) {
            popup.show(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // badgeListener is null until onFinishInflate. The listener is unregistered before it is
        // registered again because onFinishInflate already registered it before the first attach.
        // queryNode then refreshes the dot after re-attaching.
        if (badgeListener != null && !isInEditMode()) {
            BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the same key and listener as the registrations in onFinishInflate and
        // onAttachedToWindow, so badge updates stop reaching this view once it leaves the window.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The popup copies the listener here, and setItemOnClickListener passes it on later.
        popup = new NavigationPopup(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setItemOnClickListener(itemOnClickListener);
        // 消息
        popup.addDefaultAction(new NavigationPopupItem("消息", context.getResources()
            .getString(R.string.iconfont_msg), showRedPoint, new OnClickListener() {
            // The first default entry takes the current showRedPoint. The badge listener later
            // updates it through index 0, and its handler logs a click and opens the message page.
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker()
                    .trackClick(null, null, CT.Button.toString() + "-title_bar_menu_message", null);

                NavHelper.gotoPage(context, "trip_message_center_home", null);
            }
        }));

        // Created without a red-point flag. Like every default entry, it logs a click with its own
        // suffix and then navigates.
        popup.addDefaultAction(new NavigationPopupItem("首页", context.getResources()
            .getString(R.string.iconfont_home), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker()
                    .trackClick(null, null, CT.Button.toString() + "-title_bar_menu_home", null);

                Bundle bundle = new Bundle();
                NavHelper.gotoPage(context, "home_main", bundle);
            }
        }));

        // 联系客服
        popup.addDefaultAction(new NavigationPopupItem("联系云途", context.getResources()
            .getString(R.string.iconfont_service), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker()
                    .trackClick(null, null, CT.Button.toString() + "-title_bar_menu_service", null);
                // Opens a full web address through openPage, where the other entries use gotoPage.
                NavHelper.openPage(context, "https://service.example/app/trip/rx-service-center/pages/home", null);
            }
        }));

        // 我要反馈
        popup.addDefaultAction(new NavigationPopupItem("我要反馈", context.getResources()
            .getString(R.string.iconfont_feedback), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker()
                    .trackClick(null, null, CT.Button.toString() + "-title_bar_menu_feedback", null);
                NavHelper.gotoPage(context, "https://feedback.example/trip/suggest-feedback/home/index.html",null);
            }
        }));

        // 个人中心
        popup.addDefaultAction(new NavigationPopupItem("我的云途", context.getResources()
            .getString(R.string.iconfont_my_group), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker()
                    .trackClick(null, null, CT.Button.toString() + "-title_bar_menu_my", null);
                Bundle bundle = new Bundle();
                NavHelper.gotoPage(context, "usercenter_home", bundle);
            }
        }));

        // A null node or a count of zero or less hides the dot; for example, count 3 shows it and
        // sets showRedPoint to true. The popup's adapter is not notified here, so the row's red
        // point changes on the next row redraw.
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String id, NodeItem nodeItem) {
                if (nodeItem == null || nodeItem.getCount() <= 0) {
                    showRedPoint = false;
                    redPointImage.setVisibility(View.GONE);
                } else {
                    showRedPoint = true;
                    redPointImage.setVisibility(View.VISIBLE);
                }
                if (popup != null && popup.getDefaultActionItems() != null
                    && popup.getDefaultActionItems().size() > 0) {
                    popup.getDefaultAction(0).isShowRedPoint = showRedPoint;
                }
            }
        };
        // Registration and querying are skipped in the layout editor.
        if (!isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
    }

    public void setIconColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for unknown formats.
        iconText.setTextColor(Color.parseColor(color));
    }

    public void setItemOnClickListener(NavigationPopup.OnItemOnClickListener listener) {
        this.itemOnClickListener = listener;
        if (popup != null) {
            popup.setItemOnClickListener(listener);
        }
    }

    // show from target view
    public void showPopup(View view) {
        // The popup opens only when it is not already showing and the anchor has a window token,
        // because showAtLocation needs an attached window.
        if (view != null && popup != null && !popup.isShowing()) {
            IBinder windowToken = view.getWindowToken();
            if (windowToken != null) {
                popup.show(view);
            }
        }
    }

}
