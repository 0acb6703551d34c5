/*
 * Builds a cross-sale section: a title, an optional "more" label with an arrow, up to five item
 * tiles, then a trailing "more" tile. An item tap commits a tracking event from trackArgs,
 * navigates to nativeLink or link, and, when actionParam is set, dispatches an AwardNet request on
 * the FusionBus. The more tile and the more label share one behaviour built from the card's
 * moreLink, trackName, trackArgs and actionParam. Every navigation sends links starting with
 * "http" to NavHelper.openPage and all others to NavHelper.gotoPage without animation.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback.CrossSaleCardItemClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * All wiring happens in the constructor; nothing here rebuilds the rows after the card is set.
 */
public class CrossSaleCardView extends LinearLayout {

    CrossMarketingCard mCrossMarketingCard;
    private TextView titleTextView;
    private LinearLayout itemsView;
    private TextView moreTextView;
    private IconFontTextView arrow;
    Activity activity;
    FusionBus mFusionBus;

    public CrossSaleCardView(Activity context, CrossMarketingCard card) {
        // The superclass gets the activity's base context, while inflation and navigation use the
        // activity itself through the activity field.
        super(context.getBaseContext());
        activity = context;
        mCrossMarketingCard = card;
        mFusionBus = FusionBus.getInstance();
        LayoutInflater.from(activity).inflate(R.layout.crosssale, this);
        titleTextView = findViewById(R.id.cross_sale_title);
        itemsView = findViewById(R.id.crosssale_itemview);
        moreTextView = findViewById(R.id.cross_sale_more_textview);
        arrow = findViewById(R.id.more_arrow);

        // A null card leaves only the inflated skeleton: no title, tiles or click handlers.
        if (mCrossMarketingCard != null) {
            titleTextView.setText(mCrossMarketingCard.title);
            // An empty moreText only hides the label and arrow; a click listener is still attached
            // to the label below when there are items.
            if (TextUtils.isEmpty(mCrossMarketingCard.moreText)) {
                arrow.setVisibility(INVISIBLE);
                moreTextView.setVisibility(INVISIBLE);
            } else {
                moreTextView.setText(mCrossMarketingCard.moreText);
            }
            List<CrossMarketingCardItem> items = mCrossMarketingCard.items;
            // With null or empty items, neither the more tile nor the more label's listener is
            // added.
            if (items != null && items.size() > 0) {
                for (int i = 0; i < mCrossMarketingCard.items.size(); i++) {
                    // Each tile gets its own listener instance, and the item passed back is that
                    // tile's own item.
                    CrossSaleCardItemView itemView = new CrossSaleCardItemView(activity, mCrossMarketingCard.items.get(i), new CrossSaleCardItemClickListener() {
                        @Override
                        public void onItemClick(CrossMarketingCardItem item) {
                            if (item != null) {
                                // The tracking event is committed before navigation, and a parse
                                // failure is only logged, so navigation still proceeds.
                                if(!TextUtils.isEmpty(item.trackArgs)){
                                    try{
                                        HashMap<String,String> hashMap = JSON.parseObject(item.trackArgs,HashMap.class);
                                        UniApi.getTracker().trackCommitEvent(item.trackName,null,hashMap);
                                    }catch(Exception e){
                                        Log.w("StackTrace",e);
                                    }
                                }
                                // nativeLink takes precedence: with both set, only nativeLink is
                                // opened. The award request is sent only when at least one link
                                // exists, so an actionParam on its own does nothing.
                                if (!TextUtils.isEmpty(item.link) || !TextUtils.isEmpty(item.nativeLink)) {
                                    if (!TextUtils.isEmpty(item.nativeLink)) {
                                        navigateTo(item.nativeLink);
                                    } else if (!TextUtils.isEmpty(item.link)) {
                                        navigateTo(item.link);
                                    }
                                    if (!TextUtils.isEmpty(item.actionParam)) {
                                        AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                                        request.setActionParam(item.actionParam);
                                        // convertToNeedObject returns null, so no converted result
                                        // is produced; the message is dispatched with no response
                                        // handling attached here.
                                        MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                                            private static final long serialVersionUID = 8866532716375669298L;

                                            @Override
                                            public Object convertToNeedObject(Object mtopResponse) {
                                                return null;
                                            }
                                        };
                                        mFusionBus.dispatch(message);
                                    }
                                }
                            }
                        }
                    });
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so each tile gets a 20 px right gap.
                    params.setMargins(0, 0, 20, 0);
                    itemView.setLayoutParams(params);
                    itemsView.addView(itemView); // 添加item
                    // The break after index 4 caps the row at five tiles; with eight items,
                    // indices 0 to 4 are added and the rest are dropped.
                    if (i == 4)
                        break;
                }
                // The more tile is added whenever items exist, regardless of moreLink; a tap with
                // an empty moreLink does nothing.
                CrossSaleCardItemView moreView = new CrossSaleCardItemView(activity, true);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 20, 0);
                moreView.setLayoutParams(params);
                itemsView.addView(moreView); // 添加more
                moreView.setClickable(true);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // moreLink is read at click time. The order here is navigate, then track,
                        // then award, unlike item taps, which track before navigating.
                        if (!TextUtils.isEmpty(mCrossMarketingCard.moreLink)) {
                            if (mCrossMarketingCard.moreLink.startsWith("http")) {
                                NavHelper.openPage(activity, mCrossMarketingCard.moreLink,null);
                            } else {
                                NavHelper.gotoPage(activity, mCrossMarketingCard.moreLink,null, NavHelper.Anim.none);
                            }
                            if(!TextUtils.isEmpty(mCrossMarketingCard.trackArgs)){
                                try{
                                    HashMap<String,String> hashMap = JSON.parseObject(mCrossMarketingCard.trackArgs,HashMap.class);
                                    UniApi.getTracker().trackCommitEvent(mCrossMarketingCard.trackName,null,hashMap);
                                }catch(Exception e){
                                    Log.w("StackTrace",e);
                                }
                            }
                            if (!TextUtils.isEmpty(mCrossMarketingCard.actionParam)) {
                                AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                                request.setActionParam(mCrossMarketingCard.actionParam);
                                MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                                    private static final long serialVersionUID = 8866532716375669298L;

                                    @Override
                                    public Object convertToNeedObject(Object mtopResponse) {
                                        return null;
                                    }
                                };
                                mFusionBus.dispatch(message);
                            }
                        }
                    }
                });

                moreTextView.setClickable(true);
                // This repeats the more tile's handler, so tapping the label and tapping the tile
                // have the same effect.
                moreTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mCrossMarketingCard.moreLink)) {
                            if (mCrossMarketingCard.moreLink.startsWith("http")) {
                                NavHelper.openPage(activity, mCrossMarketingCard.moreLink,null);
                            } else {
                                NavHelper.gotoPage(activity, mCrossMarketingCard.moreLink,null, NavHelper.Anim.none);
                            }
                            if(!TextUtils.isEmpty(mCrossMarketingCard.trackArgs)){
                                try{
                                    HashMap<String,String> hashMap = JSON.parseObject(mCrossMarketingCard.trackArgs,HashMap.class);
                                    UniApi.getTracker().trackCommitEvent(mCrossMarketingCard.trackName,null,hashMap);
                                }catch(Exception e){
                                    Log.w("StackTrace",e);
                                }
                            }
                            if (!TextUtils.isEmpty(mCrossMarketingCard.actionParam)) {
                                AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                                request.setActionParam(mCrossMarketingCard.actionParam);
                                MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                                    private static final long serialVersionUID = 8866532716375669298L;

                                    @Override
                                    public Object convertToNeedObject(Object mtopResponse) {
                                        return null;
                                    }
                                };
                                mFusionBus.dispatch(message);
                            }
                        }
                    }
                });
            }
        }
    }

    private void navigateTo(String url) {
        if (url.startsWith("http")) {
            NavHelper.openPage(activity, url, null);
        } else {
            NavHelper.gotoPage(activity, url, null, NavHelper.Anim.none);
        }
    }
}
