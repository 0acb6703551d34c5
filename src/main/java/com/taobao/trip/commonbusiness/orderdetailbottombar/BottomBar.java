/*
 * Builds a horizontal bar of equal-width action buttons from a BottomBarBean. The constructor
 * records a usage event and inflates the container. setData rebuilds one item view per button and
 * records an exposure for each item and one for the whole bar. It wires each click to trackClick
 * and then dealClick, which turns the action type into a dialer launch or a web page opened
 * through BottomBarUtils.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomBar extends LinearLayout {

    private static final String SEEK_HELP_BUTTON_TYPE = "SPECIAL";
    /**
     * Event name sent with every click upload from trackClick.
     */
    private static final String BOTTOM_BRA_TRACK_NAME = "contact";
    private Context mContext;
    private LinearLayout mContainerView;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        // The -1 default style is passed on to LinearLayout's three-argument constructor.
        this(context, attrs, -1);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor preview, the tracking and inflation below are skipped.
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        HashMap args = new HashMap<String, String>();
        Context cxt = getContext();
        // "from" holds the host screen's class name only when the view is built with an Activity
        // context. Otherwise the event is committed with an empty argument map.
        if (null != cxt && cxt instanceof Activity){
            args.put("from", ((Activity) cxt).getLocalClassName());
        }
        UniApi.getUserTracker().trackCommitEvent("BottomBar", null, args);
        // Inflating with this as the root attaches the layout to the bar itself. root_bar_view is
        // then found inside it and holds the buttons that setData adds.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_bar_view, this);
        mContainerView = view.findViewById(R.id.root_bar_view);
    }

    /**
     * 曝光
     */
   private void trackExposure4(View view,final BottomBarBean.TrackInfoBean bean) {
        if (bean == null) {
            UniApi.getLogger().e("trackExposure", "trackExposure data is null");
            return;
        }
        // A fresh map keeps the bean's trackExtParam unmodified. create_time is put after the
        // copy, so an extra param with that key is replaced by the current time in milliseconds.
        HashMap<String, String> args = new HashMap<String, String>();
        Map<String, String> extraParams = bean.trackExtParam;
        if (null != extraParams) {
            args.putAll(extraParams);
        }
        args.put("create_time", Long.toString(System.currentTimeMillis()));
        UniApi.getUserTracker().trackExposure(bean.spm, view, args);
    }

    private void trackClick(View view,final BottomBarBean.TrackInfoBean bean) {
        if (bean == null) {
            UniApi.getLogger().e("trackClick", "trackClick data is null");
            return;
        }
        HashMap<String, String> args = new HashMap<String, String>();
        Map<String, String> extraParams = bean.trackExtParam;
        if (null != extraParams) {
            args.putAll(extraParams);
        }
        args.put("create_time", Long.toString(System.currentTimeMillis()));
        // Arguments are built the same way as in trackExposure4, but are reported as a click under
        // the "contact" name with the bean's spm.
        UniApi.getUserTracker().uploadClickProps(view, BOTTOM_BRA_TRACK_NAME, args, bean.spm);
    }

    public void dealClick(BottomBarBean.ActionBean actionBean) {
        if (null == actionBean) {
            UniApi.getLogger().e("dealClick", "dealClick data is null");
            return;
        }
        String type = actionBean.type;
        // A null type becomes "" because switching on a null String throws. Unknown or empty types
        // reach default and do nothing.
        switch (type == null ? "" : type){
            case "PHONE_CALL":
                BottomBarUtils.callPhone(mContext, actionBean.value);
                break;
            case "OPEN_URL":
            // Both URL types open the value in the web page through the same helper.
            case "POP_SUB_WINDOW":
                BottomBarUtils.jumpH5NoAction(mContext, actionBean.value);
                break;
            default:
                break;
        }
    }

    public void setData(BottomBarBean data) {
        if (null == data) {
            UniApi.getLogger().e("setData", "data is null");
            return;
        }
        List<BottomBarBean.ButtonsBean> buttonsBeans = data.buttons;
        // A null list is only logged, and control still reaches the whole-bar exposure at the end.
        if (null == buttonsBeans) {
            UniApi.getLogger().e("refreshViewByData", "data is null");
        } else if (buttonsBeans.size() != 0){
            mContainerView.removeAllViews();
            // Width is split by the list size including null entries. For example, 1080 px over 3
            // entries gives 360 px each, and if one entry is null the two shown buttons still get
            // 360 px.
            int width = (int) (UIUtils.getScreenWidth(mContext) / buttonsBeans.size());
            int buttonSize = buttonsBeans.size();
            for (int i = 0; i < buttonSize; i++) {
                final BottomBarBean.ButtonsBean buttonsBean = buttonsBeans.get(i);
                if (buttonsBean == null) {
                    continue;
                }
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_button_bar_item, null);
                LinearLayout.LayoutParams itemViewLayoutParams = new LinearLayout.LayoutParams(width, UIUtils.dip2px(52f));
                TextView contentTextView = (TextView)itemView.findViewById(R.id.item_txt);
                ZenvelixImageView leftIconView =  (ZenvelixImageView) itemView.findViewById(R.id.left_icon_view);
                ZenvelixImageView leftBubbleView = itemView.findViewById(R.id.item_bubble_image_view);
                View leftBorderView = itemView.findViewById(R.id.left_border_view);
                // The divider is hidden only at index 0. If entry 0 is null, the first button
                // shown keeps its divider.
                if (i == 0) {
                    leftBorderView.setVisibility(GONE);
                } else {
                    leftBorderView.setVisibility(VISIBLE);
                }
                // Each item's exposure is sent while it is built, before it is added to the
                // container.
                trackExposure4(itemView,buttonsBean.trackInfo);
                leftIconView.setImageUrl(buttonsBean.leftIconUrl);
                contentTextView.setText(buttonsBean.title);
                BottomBarBean.BubbleBean bubbleBean = buttonsBean.bubble;
                // Without a bubble, the bubble view keeps whatever the item layout gives it.
                if (null != bubbleBean) {
                    leftBubbleView.setImageUrl(bubbleBean.bgImageUrl);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Click tracking is sent first and the action is handled afterwards, using
                        // the bean captured for this item.
                        trackClick(view,buttonsBean.trackInfo);
                        dealClick(buttonsBean.action);
                    }
                });
                mContainerView.addView(itemView, itemViewLayoutParams);
            }
        }
       // The whole bar's exposure is sent on every call with non-null data, even when no buttons
       // were built.
       trackExposure4(this,data.trackInfo);
    }

}
