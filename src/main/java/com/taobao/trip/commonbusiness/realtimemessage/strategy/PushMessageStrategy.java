/*
 * Shows a real-time message as a full-width popup on the current activity. It takes the top
 * activity from RealTimeUtils and fills a ZenvelixRealTimePushView with the message title, content
 * and image. It measures the view to get the popup height, then hands the view to
 * RealTimePopupWindowBuilder together with the model's duration. Nothing is shown when the model
 * is null or no live activity exists. Tapping the view reports MONITOR_CODE_MESSAGE_PUSH_CLICK and
 * passes the message's linkUrl to NavHelper.openPage with that activity.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenvelix.commonui.utils.SystemUtils;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimePushView;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimePopupWindowBuilder;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeTrackUtils;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;

/**
 * 消息推送弹窗
 */
public class PushMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(final RealTimeMessageModel messageInfoModel) {
        if (messageInfoModel == null) {
            return;
        }
        Activity topActivity = RealTimeUtils.getTopActivity();
        Context context = topActivity;

        if (context == null) {
            return;
        }
        ZenvelixRealTimePushView realTimePushView = new ZenvelixRealTimePushView(topActivity);
        realTimePushView.setData(messageInfoModel.title, messageInfoModel.content, messageInfoModel.imgUrl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RealTimeTrackUtils.successTrack(RealTimeTrackUtils.MONITOR_CODE_MESSAGE_PUSH_CLICK);
                NavHelper.openPage(context, messageInfoModel.linkUrl, null);
            }
        });
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so the view reports its natural
        // height, which becomes the popup height. The width is set to the screen width instead.
        realTimePushView.measure(0, 0);
        int popWindowHeight = realTimePushView.getMeasuredHeight();
        View anchorView = topActivity.getWindow().getDecorView();
        // Passed to show as the y offset, with an x offset of 0.
        int statubarHeight= NavgationbarView.getStatusBarHeight(topActivity);

        RealTimePopupWindowBuilder realTimePopupWindowBuilder = new RealTimePopupWindowBuilder(topActivity);
        // touchModal(false) keeps the page under the popup usable. The builder clamps the model's
        // duration to 1..3 seconds, so a duration of 10 still dismisses after about 3.8 s.
        realTimePopupWindowBuilder.contentView(realTimePushView).size(SystemUtils.getScreenWidth(topActivity), popWindowHeight)
                .touchModal(false).duration(messageInfoModel.duration).animationStyle(R.style.realtime_pop_out_top_anim)
                .show(anchorView, 3, 3, 0, statubarHeight, false);

    }
}
