/*
 * Drives a bottom tab bar through three injected objects: the BottomTabBar, a map from host names
 * to tab positions, and the container view that slides in and out. Badge methods resolve a host
 * name to a position through the map, fetch that position's item and tab, update the item's
 * BadgePointItem, and pass both to BottomTabBarHelper to redraw. Showing and hiding run through
 * controlTabBar, which keeps the last requested state in mHiddenStatus and animates the
 * container's translationY. The constructor hands this instance to the NavigationBarManager
 * singleton.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBar;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarHelper;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarTab;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class ZenvelixTabBarController {

    private BottomTabBar mTabBarView;
    /**
     * Keys are host names or ids supplied by callers; values are tab positions. It may be null, in
     * which case every lookup resolves to position 0.
     */
    private HashMap<String, Integer> mIndexMap;
    private View mBottomBarContainer;
    /**
     * Last requested state, not the state at the end of the animation. It starts false, so a
     * showTabbar call before any hide does nothing.
     */
    private boolean mHiddenStatus = false;


    public ZenvelixTabBarController(BottomTabBar tabBar, HashMap<String, Integer> indexMap, View bottomBarContainer) {
        this.mTabBarView = tabBar;
        this.mIndexMap = indexMap;
        this.mBottomBarContainer = bottomBarContainer;
        NavigationBarManager.getInstance().setTabBarController(this);
    }

    /**
     * 控制tabbar的隐藏与显示
     *
     * @param tabbarImp
     * @param hidden
     * @param duration
     */
    public void controlTabBar(@NonNull final View tabbarImp, final boolean hidden, final long duration) {
        // Repeated requests for the same state return here, so calling hideTabbar twice does not
        // restart the slide. The flag changes at once, before the posted animation runs.
        if (mHiddenStatus == hidden) {
            return;
        }
        mHiddenStatus = hidden;
        // post queues the work on the view's UI thread instead of running it inside the caller's
        // stack.
        tabbarImp.post(new Runnable() {
            @Override
            public void run() {
                // Example: with a tab height of 150 px, hiding slides to 151 px below the resting
                // spot; showing returns to 0.
                int translationY = hidden ? Utils.getTabHeightPx() + 1 : 0;
                // The view is made visible before a slide-in starts so the movement can be seen.
                // On a slide-out it stays visible until the end action below.
                if (hidden == false) {
                    tabbarImp.setVisibility(View.VISIBLE);
                }
                ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(tabbarImp);
                viewPropertyAnimatorCompat.setDuration(duration);
                viewPropertyAnimatorCompat.setInterpolator(new LinearOutSlowInInterpolator());
                viewPropertyAnimatorCompat.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the bar but keeps its layout space.
                        tabbarImp.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                        UniApi.c().d("ZenvelixTabBarController", "home tab control end,hidden:" + hidden);
                    }
                });
                viewPropertyAnimatorCompat.translationY(translationY).start();
            }
        });

    }

    public BottomTabBarItem getBottomTabBarItem(int position) {
        return mTabBarView != null ? mTabBarView.getBottomTabBarItem(position) : null;
    }

    public BottomTabBarTab getBottomTabBarTab(int position) {
        return mTabBarView != null ? mTabBarView.getBottomTabBarTab(position) : null;
    }

    public int getCurrentTabPosition() {
        // Falls back to position 0 when no tab bar is set.
        return mTabBarView != null ? mTabBarView.getCurrentSelectedPosition() : 0;
    }

    public BottomTabBar getTabBarView() {
        return mTabBarView;
    }

    /**
     * An unknown host name resolves to 0, so calls with it act on the first tab.
     */
    public int getTabPosition(String hostName) {
        if (mIndexMap != null && mIndexMap.containsKey(hostName)) {
            return mIndexMap.get(hostName);
        } else {
            return 0;
        }
    }

    public void hideMessagePoint(String hostName) {
        int pos = getTabPosition(hostName);
        BottomTabBarItem item = getBottomTabBarItem(pos);
        if (item == null) {
            return;
        }
        // Resetting the type to NULL matters beyond hiding the view, because setMessageBadgePoint
        // reads point types to decide what to show.
        BadgePointItem badgePointItem = item.getMessageBadgeTextItem();
        if (badgePointItem != null) {
            badgePointItem.setPointTpye(BadgePointItem.PointType.NULL);
            badgePointItem.hide();
        } else {
            BottomTabBarTab tab = getBottomTabBarTab(pos);
            BottomTabBarHelper.setMessageBadgePoint(badgePointItem, tab);
        }
    }

    public void hidePoint(String hostName) {
        int pos = getTabPosition(hostName);
        BottomTabBarItem item = getBottomTabBarItem(pos);
        if (item == null) {
            return;
        }
        BadgePointItem badgePointItem = item.getBadgePointItem();
        if (badgePointItem != null) {
            badgePointItem.setPointTpye(BadgePointItem.PointType.NULL);
            badgePointItem.hide();
        } else {
            BottomTabBarTab tab = getBottomTabBarTab(pos);
            BottomTabBarHelper.setBadgePoint(badgePointItem, tab);
        }
    }

    public void hideTabbar(long duration) {
        if (mBottomBarContainer != null) {
            controlTabBar(mBottomBarContainer, true, duration);
        }
    }

    public void refreshTabWithData(String hostName, BottomTabBarItem data) {
        int pos = getTabPosition(hostName);
        BottomTabBarTab tab = getBottomTabBarTab(pos);
        BottomTabBarHelper.refreshTabWithData(data, tab);
    }

    /**
     * The badge item is created on first use and stored on the tab item, so later calls reuse it.
     * After redrawing, the tab is passed to MainFragmentUt.exposeTab.
     */
    public void setBadgePoint(String hostName, String text, BadgePointItem.PointType pointType) {
        BadgePointItem badgePointItem;
        int pos = getTabPosition(hostName);
        BottomTabBarItem item = getBottomTabBarItem(pos);
        if (item == null) {
            return;
        }
        badgePointItem = item.getBadgePointItem();
        if (badgePointItem == null) {
            badgePointItem = new BadgePointItem();
            item.setBadgePointItem(badgePointItem);
        }
        badgePointItem.setPointTpye(pointType);
        badgePointItem.setText(text);
        BottomTabBarTab tab = getBottomTabBarTab(pos);
        BottomTabBarHelper.setBadgePoint(badgePointItem, tab);
        MainFragmentUt.exposeTab(hostName, tab, null);
    }

    public void setMessageBadgePoint(String hostName, String text, BadgePointItem.PointType pointType) {
        BadgePointItem badgePointItem;
        int pos = getTabPosition(hostName);
        BottomTabBarItem item = getBottomTabBarItem(pos);
        if (item == null) {
            return;
        }
        badgePointItem = item.getMessageBadgeTextItem();
        if (badgePointItem == null) {
            badgePointItem = new BadgePointItem();
            item.setMessageBadgeTextItem(badgePointItem);
        }
        badgePointItem.setPointTpye(pointType);
        badgePointItem.setText(text);
        BottomTabBarTab tab = getBottomTabBarTab(pos);
        BottomTabBarHelper.setMessageBadgePoint(badgePointItem, tab);

        // The message badge gives way to an active regular badge on a tab that is not selected.
        // Example: tab 2 has a POINT badge and tab 0 is selected, so the message badge goes
        // INVISIBLE. If tab 2 is selected, it shows and the tab is exposed.
        if (item.getBadgePointItem() != null && item.getBadgePointItem().getPointType() != BadgePointItem.PointType.NULL && pos != getCurrentTabPosition()) {
            tab.getMessageBadgePointView().setVisibility(View.INVISIBLE);
        } else {
            tab.getMessageBadgePointView().setVisibility(View.VISIBLE);
            MainFragmentUt.exposeTab(hostName, tab, null);
        }
    }

    /**
     * No-op when no tab bar is set.
     */
    public void setSelectTab(int pos) {
        if (mTabBarView != null) {
            mTabBarView.selectTab(pos);
        }
    }

    public void showTabbar(long duration) {
        if (mBottomBarContainer != null) {
            controlTabBar(mBottomBarContainer, false, duration);
        }
    }
}
