/*
 * Turns the tab-bar theme read from ThemeManager into the look of the bottom tab bar: background,
 * per-tab icons, titles, text colors, bold flags, Lottie URLs, badges, tab arguments and a bubble
 * pop-up. updateTheme clears the icon, label, drawable, param and track maps, fills the maps from
 * the theme's icon list, works out how many remote drawables must arrive, and then requests each
 * one. The load listeners in loadDrawable call applyTheme once the number of loaded drawables
 * matches that count; updateTheme calls it directly when nothing needs loading. applyTheme walks
 * mTabList in order, merges theme values with each tab's defaults into the BottomTabBarItem at the
 * same index, and passes it to ZenvelixTabBarController. Map keys of the form "tabId.0" hold
 * normal-state values and "tabId.1" hold selected-state values.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import mivevan.android.navbar.thememanager.ThemeData;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.fliggycontainer.bean.TabbarItemBean;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBar;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarTab;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonbusiness.joinjourney.JoinJourneyComponent;
import com.taobao.trip.commonbusiness.joinjourney.OnBubberClickListener;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonservice.badge.request.BadgeMtopRequestHelper;
import mivevan.android.badge.request.MtopCallback;
import com.taobao.trip.commonservice.badge.utils.CollectionsUtil;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeUpdateHelper {
    private static final String TAG = "ThemeUpdateHelper";
    /**
     * Fallback for mTabText color whenever the theme's normal text color fails isHexColor.
     */
    private static final String DEFAULT_TAB_TEXT_COLOR = "#3D3D3D";
    /**
     * Action of the local broadcast sent to the Destination tab when its theme parameters are
     * read.
     */
    private static final String UPDATE_DESTINATION_TAB_PAGE = "update_destination_tab";

    private Context mContext;
    private BottomTabBar mTabBarView;
    private ZenvelixTabBarController mZenvelixTabBarController;
    /**
     * Index i of this list is paired with tab bar item i in applyTheme, so its order must match
     * the order of the tab bar's items.
     */
    private List<TabbarItemBean> mTabList;

    /**
     * Track args from the theme per tabId; each entry is reported as a "TabIcon" exposure at the
     * end of applyTheme, and getTrackMap hands out this same map.
     */
    private Map<String, Map> mTrackMap = new HashMap<>();
    /**
     * Holds "tabBackgroundImage" and the "tabId.0" / "tabId.1" icon drawables; its size is
     * compared with mCacheDrawableCount, so it must hold only drawables requested by the current
     * updateTheme run.
     */
    private Map<String, Drawable> mDrawableMap = new HashMap<>();
    private Map<String, String> mLabelMap = new HashMap<>();
    private Map<String, String> mLottieMap = new HashMap<>();
    private Map<String, Boolean> mEachLottieAutoPlayMap = new HashMap<>();
    private Map<String, String> mEachTabTextColorMap = new HashMap<>();
    private Map<String, Boolean> mEachTabTextBoldMap = new HashMap<>();
    /**
     * Raw icon config per tabId, read in applyTheme for badge, bubble, page URL and ext values.
     */
    private Map<String, ThemeData.ResultBean.TabbarBean.IconsBean> mIconsBeanMap = new HashMap<>();
    /**
     * JSON parsed from each icon's url field; applyTheme copies its entries as strings into the
     * tab's args Bundle.
     */
    private Map<String, JSONObject> mParamsMap = new HashMap<>();

    private String mTabBackgroundColor;
    private String mTabTextColor = DEFAULT_TAB_TEXT_COLOR;
    /**
     * The three bubble fields are rebuilt by each applyTheme pass; when several icons carry bubble
     * text, the last one in tab order wins.
     */
    private String mBubbleTabId;
    private String mBubbleJumpUrl;
    private String mBubbleText;

    /**
     * Number of drawables the current run still expects; set up in updateTheme and lowered by one
     * for each failed load.
     */
    private int mCacheDrawableCount;

    public ThemeUpdateHelper(Context context, ZenvelixTabBarController zenvelixTabBarController, BottomTabBar bottomTabBar, List<TabbarItemBean> mTabList) {
        this.mContext = context;
        this.mZenvelixTabBarController = zenvelixTabBarController;
        this.mTabBarView = bottomTabBar;
        this.mTabList = mTabList;
    }

    /**
     * Accepts any 7-character string that starts with '#': "#FF0000" passes, "#FFF" and
     * "#80FF0000" fail. The six characters after '#' are not checked.
     */
    private boolean isHexColor(String color) {
        if (!TextUtils.isEmpty(color) && color.length() == 7 && color.startsWith("#")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps at most the first 7 characters, e.g. "ABCDEFGHIJ" becomes "ABCDEFG"; null, empty or
     * short titles come back unchanged.
     */
    private String truncateTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.length() > 7) {
            return title.substring(0, 7);
        } else {
            return title;
        }
    }

    /**
     * The event name joins a fixed prefix, the category and eventId, e.g. category "TabPoint" and
     * eventId "Home" give "181.9476855.TabPoint.Home". Nothing is sent for an empty eventId or
     * null or empty params, and any Throwable is caught and logged so tracking cannot stop theme
     * application.
     */
    private void trackTabEvent(String eventId, Map trackParams, String category) {
        try {
            if (!TextUtils.isEmpty(eventId) && trackParams != null && trackParams.size() > 0) {
                UniApi.f().trackExposure("181.9476855." + category + '.' + eventId, "Page_Home",
                        category, trackParams);
                UniApi.c().d(TAG, "eventId:" + eventId + " | value:" + trackParams.toString());
            }
        } catch (Throwable e) {
            UniApi.c().e(TAG, "tab icon track error ");
        }

    }

    /**
     * Builds every tab item from the maps filled by updateTheme and loadDrawable, then shows the
     * bubble and sends the icon track events. A loaded background image takes priority over the
     * background color.
     */
    private void applyTheme() {

        if (mTabBarView != null) {
            if (mDrawableMap.get("tabBackgroundImage") != null) {
                mTabBarView.setBackgroundDrawable(mDrawableMap.get("tabBackgroundImage"));
            } else {
                mTabBarView.setBackgroundColor(ColorUtils.parseColor(mTabBackgroundColor));
            }

            // Cleared first so a bubble from an earlier theme is not shown again when the current
            // theme has none.
            mBubbleTabId = null;
            mBubbleJumpUrl = null;
            mBubbleText = null;

            for (int i = 0; i < mTabList.size(); i++) {
                TabbarItemBean tab = mTabList.get(i);
                BottomTabBarItem item = mTabBarView.getBottomTabBarItem(i);
                if (tab == null || item == null) {
                    continue;
                }
                ThemeData.ResultBean.TabbarBean.IconsBean iconBean = mIconsBeanMap.get(tab.id);
                // Theme icons are used only when both states loaded; if either is missing, both
                // bundled icons are used, so a tab never mixes a theme icon with a default one.
                boolean hasTheme = mDrawableMap.get(tab.id + "." + 1) != null && mDrawableMap.get(tab.id + "." + 0) != null;
                Drawable selectIcon, normalIcon;
                if (hasTheme) {
                    selectIcon = mDrawableMap.get(tab.id + "." + 1);
                    normalIcon = mDrawableMap.get(tab.id + "." + 0);
                    item.setTheme(true);
                } else {
                    selectIcon = tab.checkedIcon;
                    normalIcon = tab.uncheckedIcon;
                    item.setTheme(false);
                }


                ConfigIconItem configIconItem = item.getConfigIconItem();
                if (configIconItem == null) {
                    configIconItem = new ConfigIconItem();
                }

                // Same all-or-nothing rule for titles: theme labels replace the tab's own titles
                // only when both normal and selected labels exist.
                boolean hasFontTheme = !TextUtils.isEmpty(mLabelMap.get(tab.id + "." + 1)) && !TextUtils.isEmpty(mLabelMap.get(tab.id + "." + 0));
                String unCheckTitle, checkTitle;
                if (hasFontTheme) {
                    unCheckTitle = mLabelMap.get(tab.id + "." + 0);
                    checkTitle = mLabelMap.get(tab.id + "." + 1);
                    configIconItem.setHaseTheme(true);
                } else {
                    unCheckTitle = tab.uncheckedTitle;
                    checkTitle = tab.checkedTitle;
                    configIconItem.setHaseTheme(false);
                }

                item.setConfigIconItem(configIconItem);

                // An empty selected title falls back to the normal title, so the label does not
                // vanish when the tab is selected.
                if (TextUtils.isEmpty(checkTitle)) {
                    checkTitle = unCheckTitle;
                }

                if (iconBean != null) {
                    // Only point type 1 with a non-empty configure key stores a markKey on the
                    // tab; otherwise the tab keeps its current markKey.
                    if (iconBean.getPointType() == 1 && !TextUtils.isEmpty(iconBean.getPointConfigureKey())) {
                        tab.markKey = iconBean.getPointConfigureKey();
                    }

                    if (!TextUtils.isEmpty(iconBean.getBubbleText())) {
                        mBubbleTabId = tab.id;
                        mBubbleJumpUrl = iconBean.getBubbleJumpUrl();
                        mBubbleText = iconBean.getBubbleText();
                    }

                    if (!TextUtils.isEmpty(iconBean.getUrl()) && iconBean.getUrl().startsWith("page://")) {
                        tab.url = iconBean.getUrl();
                    } else {
                        tab.url = null;
                    }
                    tab.ext = iconBean.getExt();
                } else {
                    // A tab with no icon config loses any markKey and URL set by an earlier theme.
                    tab.markKey = null;
                    tab.url = null;
                }

                // tab参数设置

                JSONObject params = mParamsMap.get(tab.id);

                // Every value goes through String.valueOf, so JSON 1 or true become "1" and "true"
                // and a null value becomes "null"; keys already in the Bundle are overwritten,
                // other keys stay.
                if (params != null && params.entrySet().size() > 0) {
                    if (tab.args == null) {
                        tab.args = new Bundle();
                    }
                    //拼接参数
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        String key = String.valueOf(entry.getKey());
                        String value = String.valueOf(entry.getValue());
                        tab.args.putString(key, value);
                    }

                }

                BadgePointItem newItem = null;

                BadgePointItem oldItem = item.getBadgePointItem();

                //消息下发替换小红点
                if (!TextUtils.equals(tab.id, "MessageCenter")) {
                    newItem = getPointItem(tab, oldItem, iconBean);
                } else if (iconBean != null && iconBean.getPointContentType() == 2) {
                    newItem = getPointItem(tab, oldItem, iconBean);
                }
                // The "tabPoint" exposure is sent only when a badge with a non-NULL type will be
                // shown on this tab.
                if (newItem != null && newItem.getPointType() != BadgePointItem.PointType.NULL) {
                    HashMap params0 = new HashMap(1);
                    params0.put("tabPoint", true);
                    String category = "TabPoint";
                    trackTabEvent(tab.id, params0, category);
                }


                String key0 = tab.id + ".0";
                String key1 = tab.id + ".1";

                // An empty string is passed when no Lottie URL is set, so the item drops any
                // Lottie from an earlier theme.
                if (mLottieMap.containsKey(key0) && !TextUtils.isEmpty(mLottieMap.get(key0))) {
                    item.setNormalLottie(mLottieMap.get(key0));
                } else {
                    item.setNormalLottie("");
                }
                if (mLottieMap.containsKey(key1) && !TextUtils.isEmpty(mLottieMap.get(key1))) {
                    item.setSelectedLottie(mLottieMap.get(key1));
                } else {
                    item.setSelectedLottie("");
                }

                item.setAutoNormalLottiePlay(Boolean.TRUE.equals(mEachLottieAutoPlayMap.get(key0)));
                item.setAutoSelectLottiePlay(Boolean.TRUE.equals(mEachLottieAutoPlayMap.get(key1)));

                // The global text color is set on both states first; the per-state hex colors
                // below then override it where present.
                item.setNormalColorCode(mTabTextColor).setSelectedColorCode(mTabTextColor).setNormalIcon(normalIcon).setSelectedIcon(selectIcon).setNormalTitle(unCheckTitle).setSelectedTitle(checkTitle).setBadgePointItem(newItem);

                if (isHexColor(mEachTabTextColorMap.get(key0))) {
                    item.setNormalColorCode(mEachTabTextColorMap.get(key0));
                }

                if (isHexColor(mEachTabTextColorMap.get(key1))) {
                    item.setSelectedColorCode(mEachTabTextColorMap.get(key1));
                }

                item.setNormalTextBold(Boolean.TRUE.equals(mEachTabTextBoldMap.get(key0)));
                item.setSelectedTextBold(Boolean.TRUE.equals(mEachTabTextBoldMap.get(key1)));

                // The item is handed to the controller only after every property above is set.
                mZenvelixTabBarController.refreshTabWithData(tab.id, item);
            }

            // Uses the bubble values found in the loop, after all tabs have been refreshed.
            showBubble(mBubbleText, mBubbleJumpUrl, mBubbleTabId);
        }

        // Track events are sent even when mTabBarView is null.
        if (!mTrackMap.isEmpty()) {
            for (String key : mTrackMap.keySet()) {
                trackTabEvent(key, mTrackMap.get(key), "TabIcon");
            }
        }

    }

    /**
     * Returns null when there is no icon config, point type is 0, the content type is not 1, 2 or
     * 3, type 2 has no text, type 3 has a count of 0 or less, or the tab is currently selected.
     * Otherwise it reuses oldItem or creates one. Counts above 99 show "99+": 150 gives "99+", 5
     * gives "5".
     */
    public BadgePointItem getPointItem(TabbarItemBean tab, BadgePointItem oldItem, ThemeData.ResultBean.TabbarBean.IconsBean iconBean) {
        if (iconBean != null && iconBean.getPointType() != 0 && tab != null) {
            if (oldItem == null) {
                oldItem = new BadgePointItem();
            }

            String text = null;
            switch (iconBean.getPointContentType()) {
                case 1:
                    oldItem.setPointTpye(BadgePointItem.PointType.POINT);
                    break;
                case 2:
                    oldItem.setPointTpye(BadgePointItem.PointType.TEXT);
                    if (TextUtils.isEmpty(iconBean.getPointText())) {
                        return null;
                    }
                    text = iconBean.getPointText();
                    break;
                case 3:
                    oldItem.setPointTpye(BadgePointItem.PointType.NUM);
                    if (iconBean.getPointNum() <= 0) {
                        return null;
                    } else if (iconBean.getPointNum() > 99) {
                        text = "99+";
                    } else {
                        text = String.valueOf(iconBean.getPointNum());
                    }
                    break;
                default:
                    return null;
            }

            oldItem.setText(text);

            String tabId = tab.id;
            BottomTabBarTab indicator = null;

            boolean selected = false;
            // The tab's position is found from its id; a selected tab gets no badge, so the user
            // is not shown a badge for the page already open.
            if (mZenvelixTabBarController != null && (indicator = mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(tabId))) != null && indicator.isSelected()) {
                selected = true;
            }

            return selected ? null : oldItem;
        } else {
            return null;
        }
    }

    /**
     * On click, if the bubble's tab is the current tab and its fragment implements
     * OnBubberClickListener, the query params of bubbleJumpUrl are passed to it as a Bundle.
     * Otherwise the URL is stored on the tab entry and that tab is selected.
     */
    public JoinJourneyComponent.OnPopClickListener getPopClickListener(String bubbleJumpUrl, String finalBubbleTabId) {
        return new JoinJourneyComponent.OnPopClickListener() {
            @Override
            public void onPopClick() {
                if (mZenvelixTabBarController != null && mTabList != null) {
                    int pagePosition = mZenvelixTabBarController.getTabPosition(finalBubbleTabId);
                    TabbarItemBean tabbarItemBean = mTabList.get(pagePosition);
                    if (tabbarItemBean == null) {
                        return;
                    }

                    if (tabbarItemBean.fragment instanceof OnBubberClickListener
                            && pagePosition == mZenvelixTabBarController.getCurrentTabPosition()) {
                        Bundle tabBundle = Utils.getUriParams(bubbleJumpUrl);
                        ((OnBubberClickListener) tabbarItemBean.fragment).onBubberClick(tabBundle);
                    } else {
                        tabbarItemBean.url = bubbleJumpUrl;
                        mZenvelixTabBarController.setSelectTab(pagePosition);
                    }
                }
            }
        };
    }

    public Map getTrackMap() {
        return mTrackMap;
    }

    /**
     * Sends the key as a one-element JSON array, e.g. "abc" becomes ["abc"], through
     * BadgeMtopRequestHelper. An empty key sends nothing; both callbacks are empty and any
     * Throwable is swallowed, so the result is never observed here.
     */
    public void mark(String markKey) {
        if (TextUtils.isEmpty(markKey)) {
            return;
        }

        try {
            new BadgeMtopRequestHelper().mark(JSON.toJSONString(CollectionsUtil.asArrayList(new String[]{markKey})), new MtopCallback() {
                @Override
                public void success(Object data) {

                }

                @Override
                public void failed(Object data) {

                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * The parameters share their names with the bubble fields and hide them inside this method.
     * Nothing happens when the text is empty or the tab's view is not found.
     */
    public void showBubble(String mBubbleText, String mBubbleJumpUrl, String mBubbleTabId) {
        if (mZenvelixTabBarController != null && !TextUtils.isEmpty(mBubbleText) && mTabList != null) {
            FrameLayout tempAnchorIndicator = mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(mBubbleTabId));
            if (tempAnchorIndicator != null) {
                // Posted to the anchor view so the bubble is built later on that view's message
                // queue rather than during the current call.
                tempAnchorIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        JoinJourneyComponent.ArrowType arrowType;
                        // Home gets a left arrow, Mine a right arrow, and every other tab a
                        // centered one.
                        switch (mBubbleTabId) {
                            case "Home":
                                arrowType = JoinJourneyComponent.ArrowType.LEFT_UP;
                                break;
                            case "Mine":
                                arrowType = JoinJourneyComponent.ArrowType.RIGHT_UP;
                                break;
                            default:
                                arrowType = JoinJourneyComponent.ArrowType.CENTER_UP;
                                break;
                        }
                        JoinJourneyComponent.Builder builder = new JoinJourneyComponent.Builder();
                        int offset;
                        // The icon font resource depends on whether the bubble's tab sits at the
                        // same position as the "home_main" tab.
                        if (mZenvelixTabBarController.getTabPosition(mBubbleTabId) == mZenvelixTabBarController.getTabPosition("home_main")) {
                            offset = R.string.mt_iconfont_arrow_sharpcornerdowndown;
                        } else {
                            offset = R.string.mt_iconfont_arrow8;
                        }
                        // The bubble is anchored to the tab's view and raised 15dp, converted to
                        // pixels with UIUtils.dip2px.
                        builder.setArrowType(arrowType).setAnchorView(mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(mBubbleTabId))).setSpmAB(MainFragmentUt.getSpmAB(mBubbleTabId)).setJumpUrl(mBubbleJumpUrl).setJoinText(mBubbleText).setIconFont(offset).setPopClickListener(getPopClickListener(mBubbleJumpUrl, mBubbleTabId)).setOffsetY(UIUtils.dip2px(15)).show();
                    }
                });
            }
        }
    }


    /**
     * 更新首页主题
     */
    public void updateTheme() {

        // These maps must be emptied before the new count is built, because loadDrawable compares
        // the drawable map's size with mCacheDrawableCount.
        mIconsBeanMap.clear();
        mLabelMap.clear();
        mDrawableMap.clear();
        mParamsMap.clear();
        mTrackMap.clear();

        mCacheDrawableCount = 0;
        ThemeManager.ZenvelixTheme themeData = ThemeManager.getInstance().getZenvelixTheme(mContext);
        ThemeData.ResultBean.TabbarBean tabbarBean = themeData.getTabbar();

        // With no tabbar config the tabs are still refreshed; since the drawable and label maps
        // were just cleared, they show their bundled icons and titles.
        if (tabbarBean == null) {
            UniApi.c().d(TAG, "updateTheme:tabbar = null");
            applyTheme();
            return;
        }

        String tabBackgroundColor = tabbarBean.getTabBackgroundColor();
        String tabBackgroundImageUrl = tabbarBean.getTabBackgroundImageUrl();
        String textNormalColor = tabbarBean.getTabNormalTextColor();
        List<ThemeData.ResultBean.TabbarBean.IconsBean> icons = tabbarBean.getIcons();

        // An invalid or missing background color falls back to "#FFFFFF".
        if (isHexColor(tabBackgroundColor)) {
            mTabBackgroundColor = tabBackgroundColor;
        } else {
            mTabBackgroundColor = "#FFFFFF";
        }

        if (isHexColor(textNormalColor)) {
            mTabTextColor = textNormalColor;
        } else {
            mTabTextColor = DEFAULT_TAB_TEXT_COLOR;
        }

        if (icons != null && icons.size() > 0) {
            // Each icon is first counted as two drawables, normal and selected; an icon with
            // either URL empty takes back those two, and a background image adds one.
            // Five icons, one lacking its selected URL, plus a background image gives 10 -
            // 2 + 1 = 9 drawables to wait for.
            mCacheDrawableCount += icons.size() * 2;
            for (int i = 0; i < icons.size(); i++) {
                ThemeData.ResultBean.TabbarBean.IconsBean iconBean = icons.get(i);
                String tabId = iconBean.getTabId();
                mIconsBeanMap.put(tabId, iconBean);

                if (!TextUtils.isEmpty(tabId)) {
                    Map trackArgs = iconBean.getTrackArgs();
                    if (trackArgs != null && trackArgs.size() > 0) {
                        mTrackMap.put(tabId, trackArgs);
                    }

                    String key0 = tabId + ".0";
                    String key1 = tabId + ".1";

                    String checkTitle = iconBean.getTextSelected();
                    String unCheckTitle = iconBean.getTextNormal();

                    if (!TextUtils.isEmpty(unCheckTitle) && !TextUtils.isEmpty(checkTitle)) {
                        // Titles go through truncateTitle, so any title longer than 7 characters
                        // is cut to its first 7. Labels are kept only when both titles are
                        // present.
                        mLabelMap.put(key0, truncateTitle(unCheckTitle));
                        mLabelMap.put(key1, truncateTitle(checkTitle));
                    }

                    String lottieNormalUrl = iconBean.getLottieNormalUrl();
                    String lottieSelectedUrl = iconBean.getLottieSelectedUrl();
                    // Empty strings are stored instead of leaving keys out, so a new theme
                    // replaces Lottie URLs left by an earlier one.
                    if (!TextUtils.isEmpty(lottieSelectedUrl)) {
                        mLottieMap.put(key1, lottieSelectedUrl);
                    } else {
                        mLottieMap.put(key1, "");
                    }

                    if (!TextUtils.isEmpty(lottieNormalUrl)) {
                        mLottieMap.put(key0, lottieNormalUrl);
                    } else {
                        mLottieMap.put(key0, "");
                    }

                    mEachLottieAutoPlayMap.put(key0, iconBean.isLottieNormalAutoPlay());
                    mEachLottieAutoPlayMap.put(key1, iconBean.isLottieSelectedAutoPlay());


                    String selectTextColor = iconBean.getTextSelectedColor();
                    String normalTextColor = iconBean.getTextNormalColor();
                    if (!TextUtils.isEmpty(normalTextColor)) {
                        mEachTabTextColorMap.put(key0, normalTextColor);
                    }

                    if (!TextUtils.isEmpty(selectTextColor)) {
                        mEachTabTextColorMap.put(key1, selectTextColor);
                    }

                    mEachTabTextBoldMap.put(key0, iconBean.isTextNormalBold());
                    mEachTabTextBoldMap.put(key1, iconBean.isTextSelectedBold());

                    //处理url跳转
                    String themeUrl = iconBean.getUrl();
                    JSONObject themeUrlParams = null;

                    if (!TextUtils.isEmpty(themeUrl)) {
                        try {
                            themeUrlParams = JSON.parseObject(themeUrl);
                        } catch (Exception e) {
                            UniApi.c().e(TAG, "theme's url format error", e);
                        }
                    }


                    //目的地tab改造
                    if (TextUtils.equals(tabId, "Destination")) {
                        String destId = null;
                        String showGuide = null;
                        String pageType = null;

                        if (themeUrlParams != null) {
                            destId = themeUrlParams.getString("destId");
                            showGuide = themeUrlParams.getString("showGuide");
                            pageType = themeUrlParams.getString("pageType");
                        }

                        if (TextUtils.isEmpty(showGuide)) {
                            showGuide = "false"; // 默认不展示分身引导
                        }

                        boolean guide = Boolean.valueOf(showGuide);

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent().
                                setAction(UPDATE_DESTINATION_TAB_PAGE).
                                putExtra("destId", destId).
                                putExtra("alienType", "1").
                                putExtra("showGuide", String.valueOf(guide)).
                                putExtra("pageType", pageType)
                        );

                        if (themeUrlParams == null) {
                            themeUrlParams = new JSONObject();
                        }

                        // alienType is added to the params so the Destination tab's args carry it
                        // even when the URL had none.
                        themeUrlParams.put("alienType", "1");
                    }

                    // A null entry is stored when nothing parsed; applyTheme skips null params.
                    mParamsMap.put(tabId, themeUrlParams);


                    String key0IconUrl = iconBean.getIconNormalUrl();
                    String key1IconUrl = iconBean.getIconSelectedUrl();
                    // Matches the load loop below, which requests icons only when both URLs are
                    // present.
                    if (TextUtils.isEmpty(key0IconUrl) || TextUtils.isEmpty(key1IconUrl)) {
                        mCacheDrawableCount -= 2;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(tabBackgroundImageUrl)) {
            mCacheDrawableCount++;
        }

        // With nothing to load, such as no icon URLs and no background image, the theme is applied
        // at once.
        if (mCacheDrawableCount == 0) {
            applyTheme();
        } else {
            // Loads start only after the count is final, so an early callback cannot compare
            // against a partial count.
            if (!TextUtils.isEmpty(tabBackgroundImageUrl)) {
                loadDrawable("tabBackgroundImage", tabBackgroundImageUrl);
            }

            if (icons != null) {
                for (int i = 0; i < icons.size(); i++) {
                    ThemeData.ResultBean.TabbarBean.IconsBean iconBean = icons.get(i);
                    String key0IconUrl = iconBean.getIconNormalUrl();
                    String key1IconUrl = iconBean.getIconSelectedUrl();
                    String tabId = iconBean.getTabId();

                    if (!TextUtils.isEmpty(key0IconUrl) && !TextUtils.isEmpty(key1IconUrl)) {
                        String key0 = tabId + ".0";
                        String key1 = tabId + ".1";
                        loadDrawable(key0, key0IconUrl);
                        loadDrawable(key1, key1IconUrl);
                    }
                }
            }
        }

    }


    /**
     * Requests one image and stores it under locId. The success and failure listeners share the
     * check of loaded drawables against the expected count under a lock on this helper, so only
     * the callback that completes the set calls applyTheme.
     */
    private void loadDrawable(final String locId, final String iconUrl) {

        PhenixCreator creator = Phenix.v().A(iconUrl);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Only an event whose d() gives a drawable and whose f() is false is stored and
                // counted.
                if (succPhenixEvent.d() != null && !succPhenixEvent.f()) {
                    Drawable drawable = succPhenixEvent.d();
                    mDrawableMap.put(locId, drawable);

                    // 所有图片加载完成后再刷新tab
                    synchronized (ThemeUpdateHelper.this) {
                        // applyTheme runs only once the number of loaded drawables equals the
                        // count worked out in updateTheme less any failed loads, so the tabs are
                        // refreshed once with the whole set rather than once per image.
                        if (mDrawableMap.size() == mCacheDrawableCount) {
                            applyTheme();
                        }
                    }
                }
                return true;
            }
        });

        creator.j(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                synchronized (ThemeUpdateHelper.this) {
                    // Lowering the expected count lets the remaining successes still reach it; if
                    // the last pending load fails, this check triggers applyTheme. With a count of
                    // 5, four loaded and one failing, 4 equals 4 and the theme is applied.
                    mCacheDrawableCount--;
                    if (mDrawableMap.size() == mCacheDrawableCount) {
                        applyTheme();
                    }
                }
                return true;
            }
        });

        creator.k();
    }

}
