/*
 * Shows a real-time message's content as a toast-like popup over the top activity. A
 * ZenvelixRealTimeToastView is filled and measured first. RealTimePopupWindowBuilder then shows it
 * at exactly the measured size for the message's duration. Title, image and link are not used
 * here, only content and duration. A null message, or no activity on top, shows nothing.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.view.View;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimePopupWindowBuilder;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimeToastView;

/**
 * 消息toast
 */
public class ToastMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(RealTimeMessageModel messageInfoModel) {
        // Only content and duration are read, so a message with an empty content still shows an
        // empty toast.
        if (messageInfoModel == null) {
            return;
        }
        Activity topActivity = RealTimeUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        ZenvelixRealTimeToastView toastView = new ZenvelixRealTimeToastView(topActivity);
        // The content has to be set before measure, or the measured size would not fit the text.
        toastView.setToastData(messageInfoModel.content);
        // Both MeasureSpecs are 0, which is UNSPECIFIED, so the view reports its natural size.
        // That size is what size() passes to the popup; without this the measured width and height
        // would stay 0.
        toastView.measure(0, 0);
        // The decor view is the anchor, so the offsets of 0 place the popup relative to the whole
        // window.
        View anchorView = topActivity.getWindow().getDecorView();
        // Centered on the page, which stays clickable while the toast shows.
        new RealTimePopupWindowBuilder(topActivity).contentView(toastView)
                .size(toastView.getMeasuredWidth(), toastView.getMeasuredHeight())
                .touchModal(false).duration(messageInfoModel.duration)
                .show(anchorView, 0, 0, 0, 0, false);
    }
}
