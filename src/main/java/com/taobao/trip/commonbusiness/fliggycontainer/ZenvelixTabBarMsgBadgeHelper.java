/*
 * Mirrors the message badge counts from BadgeManager onto one tab of a ZenvelixTabBarController.
 * The constructor registers a listener for the "Message_*" node pattern and queries that pattern.
 * Each change is turned into a number badge, a dot, or a hidden badge on the tab named by mTabId.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;

import mivevan.android.uniapi.UniApi;

/**
 * 用于处理tabbar的角标更新和监听
 */
public class ZenvelixTabBarMsgBadgeHelper {

    private static final String TAG = "ZenvelixTabBarMsgBadgeHelper";

    private ZenvelixTabBarController mZenvelixTabBarController;
    private BadgeListener mBadgeListener;
    private String mTabId;

    public ZenvelixTabBarMsgBadgeHelper(ZenvelixTabBarController zenvelixTabBarController, String tabId) {
        mTabId = tabId;
        mZenvelixTabBarController = zenvelixTabBarController;

        mBadgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String nodeId, NodeItem data) {
                showUnreadStatus(data);
            }
        };
        BadgeManager.getInstance().registerListener("Message_*", mBadgeListener);
        BadgeManager.getInstance().queryNode("Message_*");
    }

    private void showUnreadStatus(NodeItem nodeItem) {
        if (nodeItem == null) {
            return;
        }
        UniApi.c().d(TAG, "###showUnreadStatus style = " + nodeItem.getStyle() + ",count = " + nodeItem.getCount());
        // Example: style 0 with count 7 shows "7", and count 120 shows "99+". Any other style with
        // a positive count shows a dot. A count of 0 or less hides the message badge.
        if (nodeItem.getCount() > 0) {
            if (nodeItem.getStyle() == 0) {
                int count = nodeItem.getCount();
                String countStr = count > 99 ? "99+" : String.valueOf(count);
                if (mZenvelixTabBarController != null) {
                    mZenvelixTabBarController.setMessageBadgePoint(mTabId, countStr, BadgePointItem.PointType.NUM);
                }
            } else {
                if (mZenvelixTabBarController != null) {
                    mZenvelixTabBarController.setMessageBadgePoint(mTabId, null, BadgePointItem.PointType.POINT);
                }
            }
        } else {
            if (mZenvelixTabBarController != null) {
                mZenvelixTabBarController.hideMessagePoint(mTabId);
            }
        }
    }
}
