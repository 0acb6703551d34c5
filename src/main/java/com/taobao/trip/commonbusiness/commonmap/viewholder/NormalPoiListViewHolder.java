/*
 * Binds one POI row: a name followed by up to two badge icons, a score, up to three tags or a city
 * description, a comment count and a distance. It also sets a click that reports the tap and
 * follows the item's jump info, and registers an analytics exposure tag. The name's maximum width
 * is worked out on the first bind and cached in itemData.poiTitleWidth. Later binds of the same
 * item reuse that width and do not subtract the badge widths again.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;

/** 
 * PoiList的ViewHolder
 */
public class NormalPoiListViewHolder extends BasePoiListViewHolder {
	
	/**
	 * The tag flags are strings and count as set only when they equal "true" exactly.
	 */
	private static final String TRUE = "true";
	
    private TextView mPoiName;
    private ImageView mOrdCapacity;
    private ImageView mPasscardDiscount;
    private TextView mPoiScores;
    private TextView mPoiPrice;
    private TextView mPoiDescInfo;
    private TextView mPoiDistance;
    private Context mContext;
    private RelativeLayout mPoiItemContainer;
    
    public NormalPoiListViewHolder(View rootView) {
        super(rootView);
        mContext = rootView.getContext();
        mPoiName = (TextView)rootView.findViewById(R.id.id_poi_name);
        mOrdCapacity = (ImageView)rootView.findViewById(R.id.id_poi_order_capacity);
        mPasscardDiscount = (ImageView)rootView.findViewById(R.id.id_poi_passcard_discount);
        mPoiScores = (TextView)rootView.findViewById(R.id.id_poi_score);
        mPoiPrice = (TextView)rootView.findViewById(R.id.id_poi_price);
        mPoiDescInfo = (TextView)rootView.findViewById(R.id.id_poi_desc_info);
        mPoiDistance = (TextView)rootView.findViewById(R.id.id_poi_distance);
        mPoiItemContainer = (RelativeLayout)rootView.findViewById(R.id.id_poi_list_item_container);
    }

    public void bindData(final PoiListViewBean.PoiListItemBean itemData, final int index) {
    	if (itemData == null) {
    		return;
    	}
        // Screen width less a 24 dp margin on each side. For example, a 1080 px screen at 3x
        // density gives 1080 - 72*2 = 936 px.
        int maxAvailableTextWidth = ScreenUtils.getScreenW(mContext) - ScreenUtils.dpToPx(mContext, 24) * 2;
        
        // 名字后面两个icon可显示的情况
        PoiListViewBean.PoiListItemBean.PoiTagInfo tagInfo = itemData.poiTagInfo;
        if (tagInfo != null) {
			if (TRUE.equals(tagInfo.canBook)) {
				mOrdCapacity.setVisibility(View.VISIBLE);
				// Badge room is taken off only while no width is cached yet, because a cached
				// width already accounts for it.
				if (itemData.poiTitleWidth == 0) {
					maxAvailableTextWidth -=  ScreenUtils.dpToPx(mContext, 24);
				}
			} else {
				mOrdCapacity.setVisibility(View.GONE);
			}
			
			if (TRUE.equals(tagInfo.hasPassCardDis)) {
				mPasscardDiscount.setVisibility(View.VISIBLE);
				if (itemData.poiTitleWidth == 0) {
					// The pass-card badge takes 57 dp. With both badges at 3x density, 936 - 72 -
					// 171 = 693 px is left for the name.
					maxAvailableTextWidth -= ScreenUtils.dpToPx(mContext, 57);
				}
			} else {
				mPasscardDiscount.setVisibility(View.GONE);
			}
		} else {
			// Without tag info, both badges are hidden.
			mOrdCapacity.setVisibility(View.GONE);
			mPasscardDiscount.setVisibility(View.GONE);
		}
        
        if (itemData.poiTitleWidth != 0) {
        	mPoiName.setMaxWidth(itemData.poiTitleWidth);
		} else {
			// Caching the width on the data bean, not the holder, makes it survive when the holder
			// is rebound to other items.
			itemData.poiTitleWidth = maxAvailableTextWidth;
			mPoiName.setMaxWidth(maxAvailableTextWidth);
		}
        mPoiName.setText(itemData.imageTitle);
        
        if (!TextUtils.isEmpty(itemData.score)) {
			// The score is shown with a localized suffix appended.
			mPoiScores.setText(new StringBuilder(itemData.score).append(mContext.getString(R.string.commonmap_score)));
			mPoiScores.setVisibility(View.VISIBLE);
		} else {
			mPoiScores.setVisibility(View.GONE);
		}
        
        // Tags take precedence over the city description.
        if (CollectionUtils.isNotEmpty(itemData.tagInfoList)) {
        	mPoiDescInfo.setVisibility(View.VISIBLE);
        	// Clears text from an earlier bind before the new text is built.
        	mPoiDescInfo.setText("");
        	StringBuilder sb = new StringBuilder();
        	// Only the first three entries are read. Empty ones are skipped but still count toward
        	// the three, and each kept tag is followed by a space.
        	for (int i = 0; i < itemData.tagInfoList.size() && i < 3; i++) {
        		if (!TextUtils.isEmpty(itemData.tagInfoList.get(i).text)) {
        			sb.append(itemData.tagInfoList.get(i).text).append(" ");
        		}
			}
        	mPoiDescInfo.setText(sb);
		} else if ("city".equals(itemData.destType)) {
			// Only a "city" destination without tags falls back to the plain description.
			mPoiDescInfo.setVisibility(View.VISIBLE);
			mPoiDescInfo.setText(itemData.desc);
		} else {
			mPoiDescInfo.setVisibility(View.GONE);
		}
        
        if (!TextUtils.isEmpty(itemData.commentCounts)) {
        	// This view shows the comment count.
        	mPoiPrice.setVisibility(View.VISIBLE);
        	mPoiPrice.setText(itemData.commentCounts);
		} else {
			mPoiPrice.setVisibility(View.GONE);
		}
        
        // Distance is set without an empty check, so the view stays visible even with no text.
        mPoiDistance.setText(itemData.distance);
        
        // 点击跳转（TripJumpInfo）
        mPoiItemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is set on each bind so it captures the current item and index.
				// Without jumpInfo, a tap does nothing and no click is reported.
				if (itemData.jumpInfo != null) {
					MapSpmHandler.uploadClickProps(v, "map_poi_list_item", null, CommonMapUtils.generateSpm("map_poi_list_item", "list", index));
					JumpUtils.jumpWithTripJumpInfo(mContext, itemData.jumpInfo);
				}
			}
		});
		//曝光
		String poiType = itemData.poiType;
		// The spm encodes the row index. poiId is the configured mSpoiId, which is the same for
		// every row.
		HashMap<String,String> arg= new HashMap<String, String>(2);
		String spoiId = CommonMapConfig.getInstance().mSpoiId;
		arg.put("spm",CommonMapUtils.generateSpm("poilist","list",index));
		arg.put("poiId",spoiId);
		arg.put("poiType",poiType);

		// The exposure is registered on the row container, keyed by mSpoiId.
		UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mPoiItemContainer,"poilist",
				spoiId,arg);
    }
    
}
