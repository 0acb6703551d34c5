/*
 * Message button showing the message glyph. Its badge is driven by the "Message_*" badge node, and
 * a tap opens the message center page. With a positive count, style 0 shows the number and any
 * other style shows a plain red point; a count of zero or less hides the badge. The listener is
 * registered in the constructor and removed in onDestroy.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.view.View;

import com.zenvelix.commonui.R;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class ZenvelixMsgBoxComponent extends ZenvelixIconFontComponent {
    private BadgeListener badgeListener;

    public ZenvelixMsgBoxComponent(Context context) {
        super(context);
        setText(R.string.iconfont_message);
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String nodeId, NodeItem nodeItem) {
                // A null item is ignored and leaves the badge as it was.
                if (nodeItem != null) {
                    UniApi.c().d("ZenvelixMsgBoxComponent", "###showUnreadStatus style = " + nodeItem.getStyle() + ",count = " + nodeItem.getCount());
                    if (nodeItem.getCount() > 0) {
                        if (nodeItem.getStyle() == 0) {
                            setBadgeCount(nodeItem.getCount());
                        } else {
                            showRedPointWithoutNum();
                        }
                    } else {
                        hideRedPoint();
                    }
                }
            }
        };
        // Registered in the constructor, edit mode included, so each instance must reach onDestroy
        // to be removed from the singleton manager.
        BadgeManager.getInstance().registerListener("Message_*", badgeListener);
        BadgeManager.getInstance().queryNode("Message_*");
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Called with a null bundle, so the page opens with no extra arguments.
                UniApi.e().n(mContext, "page://trip_message_center_home", null);
            }
        });
    }

    @Override
    public void onDestroy() {
        BadgeManager.getInstance().unRegisterListener("Message_*", badgeListener);
        super.onDestroy();
    }
}
