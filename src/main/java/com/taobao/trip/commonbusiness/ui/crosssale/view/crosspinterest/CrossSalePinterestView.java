/*
 * Renders a titled grid of cross-marketing items, two tiles per row, each a
 * CrossSalePinterestItemView. Each row is a horizontal LinearLayout whose two tiles share the
 * width equally. After each row is added, both tiles get an exposure tag whose spm comes from spmC
 * and the tile's index. A tile click goes to handleItemClick, which commits a track event, opens
 * the native or web link, and fires an award request through mFusionBus when actionParam is set.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterest;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSalePinterestView extends LinearLayout{
	/**
	 * spm C segment shared with CrossSalePinterestItemView, so click and exposure spm for a tile
	 * match.
	 */
	public static final String spmC = "cmv2i1";
    private FusionBus mFusionBus = FusionBus.getInstance();
	private Context mContext;
	private CrossMarketingPinterest mItem;
	private TextView mTvTitle;
	private LinearLayout mLlItems;
	
	public CrossSalePinterestView(Context context, CrossMarketingPinterest pinterest) {
		super(context);
		this.mContext = context;
		this.mItem = pinterest;
		LayoutInflater.from(context).inflate(
                R.layout.tb_trip_crosssale_card_layout_pinterest, this);
		
		mTvTitle = this.findViewById(R.id.tv_title);
		mLlItems = this.findViewById(R.id.ll_items);
		
		// A null model returns without changing visibility, leaving the inflated layout empty; the
		// other empty cases below hide the view.
		if (mItem == null) {
			return;
		}
		if (TextUtils.isEmpty(mItem.title)
                || mItem.items == null || mItem.items.size() <= 0) {
            this.setVisibility(GONE);
            return;
        }
		
		this.setVisibility(VISIBLE);
		mTvTitle.setText(mItem.title);
        
		// Items are laid out two per row; a trailing odd item is not shown.
		for (int ix = 0; ix < mItem.items.size(); ix += 2) {
            // For 5 items the rows are (0,1) and (2,3); at ix 4, ix2 is 5, which is not below the
            // size, so the loop stops and item 4 is dropped.
            int ix2 = ix + 1;

            if (ix2 >= mItem.items.size()) {
                break;
            }
            
            LinearLayout ll = new LinearLayout(mContext);

            // Only rows after the first get LayoutParams, with an 8dp top gap. The first row keeps
            // the defaults it gets when added.
            if (ix > 0) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(0, Utils.dip2px(context, 8), 0, 0);
                ll.setLayoutParams(llp);
            }
            ll.setOrientation(LinearLayout.HORIZONTAL);
            
            CrossMarketingPinterestItem item = mItem.items.get(ix);
            CrossMarketingPinterestItem item2 = mItem.items.get(ix2);
            
            LinearLayout item1View = new CrossSalePinterestItemView(mContext, item, new CrossSalePinterestItemView.ClickListener() {
				
				@Override
				public void onItemClick(CrossMarketingPinterestItem item) {
					handleItemClick(item);
				}
			}, ix);
            // Width 0 with weight 1 on both tiles splits the row in half. The 3.5dp margins on the
            // inner sides add up to a 7dp gap between them.
            LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0,
            		LinearLayout.LayoutParams.MATCH_PARENT, 1);
            llp1.setMargins(0, 0, Utils.dip2px(context, 3.5f), 0);
            item1View.setLayoutParams(llp1);
            
            LinearLayout item2View =  new CrossSalePinterestItemView(mContext, item2, new CrossSalePinterestItemView.ClickListener() {
				
				@Override
				public void onItemClick(CrossMarketingPinterestItem item) {
					handleItemClick(item);
				}
			}, ix2);

            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0,
            		LinearLayout.LayoutParams.MATCH_PARENT, 1);
            llp2.setMargins(Utils.dip2px(context, 3.5f), 0, 0, 0);
            item2View.setLayoutParams(llp2);

            ll.addView(item1View);
            ll.addView(item2View);
            mLlItems.addView(ll);

            // Tags are set after the tiles are added; each tile's index matches the one its click
            // reports.
            trackExposure(item1View, item, ix + "");
            trackExposure(item2View, item2, ix2 + "");
        }
	}

	/**
	 * Any exception from parsing, adding spm or tagging is logged, and the tile stays without an
	 * exposure tag. The tag id is the tile's hashCode.
	 */
	private void trackExposure(View itemView, CrossMarketingPinterestItem item, String pos) {
		try {
			HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
			map.put("spm", UniApi.getUserTracker().getSpmWithSpmCD(spmC, pos));
			UTAnalytics.getInstance().getDefaultTracker().setExposureTag(itemView, "CrossMarketing", "" + itemView.hashCode(), map);
		} catch (Exception e) {
			UniApi.getLogger().w("CrossSalePinterestView", e.toString());
		}
	}

	/**
	 * Runs after the tile has uploaded its click props; this commits a separate event under
	 * trackName.
	 */
	private void handleItemClick(CrossMarketingPinterestItem item) {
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

		// nativeLink wins over link. The award request is sent only inside this branch, so an item
		// with actionParam but no link sends nothing.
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
