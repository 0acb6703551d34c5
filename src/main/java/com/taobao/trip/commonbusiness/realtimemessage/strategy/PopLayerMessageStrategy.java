/*
 * Shows a real-time message as a layer over the whole top activity. The layer is a
 * ZenvelixRealTimeLayerView built from the message's linkUrl. It is added straight onto the
 * window's decor view, so it covers the action bar and content alike. Messages without a link, and
 * calls made while no activity is on top, are dropped without any feedback.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimeLayerView;

/**
 * 消息弹层：链接页面在整页之上的弹层中打开，页面加载完才显示，加载出错即移除
 */
public class PopLayerMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(RealTimeMessageModel messageInfoModel) {
        // Without a linkUrl the layer would have no page to load, so the message is skipped.
        if (messageInfoModel == null || TextUtils.isEmpty(messageInfoModel.linkUrl)) {
            return;
        }
        // The layer is tied to whichever activity is on top when the message arrives, not to the
        // one that triggered it.
        Activity topActivity = RealTimeUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // The decor view is cast to ViewGroup so the layer can sit above every view of the window.
        ZenvelixRealTimeLayerView layerView = new ZenvelixRealTimeLayerView(topActivity, messageInfoModel.linkUrl);
        // Hidden until the page has loaded; displayMe then shows it.
        layerView.setVisibility(View.INVISIBLE);
        ((ViewGroup) topActivity.getWindow().getDecorView()).addView(layerView);
    }
}
