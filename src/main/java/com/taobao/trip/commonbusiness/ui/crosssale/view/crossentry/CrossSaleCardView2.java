/*
 * Renders a titled cross-marketing card as a list of CrossSaleCardItemView2 cells, one for each
 * item, in list order. The card is hidden when it has no title or no items. For each cell, an
 * exposure tag is set whose spm is built from spmC and the cell's index. A click on a cell commits
 * a track event, opens the item's native or web link, and fires an award request when actionParam
 * is set. mFusionBus carries that request.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

public class CrossSaleCardView2 extends LinearLayout{
    /**
     * spm C segment shared with CrossSaleCardItemView2, so click and exposure spm for the same
     * cell match.
     */
    public  static final String spmC = "cmv2c2";
    private Context mContext;
    private CrossMarketingCard2 mCard;
    private TextView mTvTitle;
    private LinearLayout mLlItemContainer;
    private FusionBus mFusionBus = FusionBus.getInstance();

    public CrossSaleCardView2(Context context, CrossMarketingCard2 card) {
        super(context);
        this.mContext = context;
        this.mCard = card;
        LayoutInflater.from(context).inflate(
                R.layout.tb_trip_crosssale_card_layout_2, this);
        
        mTvTitle = findViewById(R.id.tv_title);
        mLlItemContainer = findViewById(R.id.ll_item_container);

        // A null card, empty title, or empty item list hides the whole card, and no cells are
        // built.
        if (mCard == null || TextUtils.isEmpty(mCard.title)
                || mCard.items == null || mCard.items.size() <= 0) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        mTvTitle.setText(mCard.title);
        
        List<CrossMarketingCardItem2> items = mCard.items;
        for (int ix = 0; ix < items.size(); ix += 1) {
            CrossMarketingCardItem2 item = items.get(ix);

            // The cell gets its index ix; the cell at index 2 reports position "2" for both click
            // and exposure.
            final CrossSaleCardItemView2 itemView = new CrossSaleCardItemView2(mContext, item, new CrossSaleCardItemView2.ClickListener() {
                @Override
                public void onItemClick(CrossMarketingCardItem2 item) {
                    handleItemClick(item);
                }
            }, ix);
            mLlItemContainer.addView(itemView);

            String pos = "" + ix;
            try {
                // Any exception from parsing, adding spm or tagging is only logged; the cell stays
                // in the container without an exposure tag.
                HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
                map.put("spm", UniApi.getUserTracker().getSpmWithSpmCD(spmC, pos));
                // The tag id is the cell's hashCode, so each cell instance gets its own exposure
                // record.
                UTAnalytics.getInstance().getDefaultTracker().setExposureTag(itemView, "CrossMarketing", "" + itemView.hashCode(), map);
            } catch (Exception e) {
                UniApi.getLogger().w("CrossSaleCardView2", e.toString());
            }
        }
    }

    /**
     * Runs after the cell has uploaded its click props; this commits a separate event under
     * trackName.
     */
    private void handleItemClick(CrossMarketingCardItem2 item) {
        if (item == null) {
            return;
        }
        // Tracking is skipped for empty trackArgs, but navigation below still runs.
        if (!TextUtils.isEmpty(item.trackArgs)){
            try{
                HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
                UniApi.getUserTracker().trackCommitEvent(item.trackName, null, map);
            }catch (Exception exp){
                Log.w("StackTrace", exp);
            }
        }

        if (!TextUtils.isEmpty(item.link) || !TextUtils.isEmpty(item.nativeLink)) {
            if (!TextUtils.isEmpty(item.nativeLink)) {
                openLink(item.nativeLink);
            } else if (!TextUtils.isEmpty(item.link)) {
                openLink(item.link);
            }

            // Report the award action; the response is not used.
            if (!TextUtils.isEmpty(item.actionParam)) {
                AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                request.setActionParam(item.actionParam);
                MTopNetTaskMessage<AwardNet.AwardNetRequest> msg = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                    @Override
                    public Object convertToNeedObject(Object t) {
                        // Returning null discards the parsed response.
                        return null;
                    }

                    private static final long serialVersionUID = 8866532716375669298L;
                };
                mFusionBus.dispatch(msg);
            }
        }
    }

    /**
     * An "http" prefix also matches "https" and goes to openPage; anything else goes to gotoPage
     * with no animation. No extra bundle is passed in either case.
     */
    private void openLink(String link){
        Bundle extBundle = null;
        if (link.startsWith("http")) {
            NavHelper.openPage(mContext, link, extBundle);
        } else {
            NavHelper.gotoPage(mContext, link, extBundle, NavHelper.Anim.none);
        }
    }
}
