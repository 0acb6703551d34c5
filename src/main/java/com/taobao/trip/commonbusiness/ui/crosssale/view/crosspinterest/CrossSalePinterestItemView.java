/*
 * Builds one clickable tile of the two-column cross-marketing grid from a
 * CrossMarketingPinterestItem: an image, a combined location and text line, a title, a price, and
 * a summary. Each text line is hidden when empty. The price gets a smaller size for its currency
 * sign. A click uploads click tracking, using CrossSalePinterestView's spmC and this tile's index,
 * and then passes the item to the ClickListener.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSalePinterestItemView extends LinearLayout {
	private Context mContext;
	CrossMarketingPinterestItem mItem;
	ClickListener mClickCallBack;
	private ZenvelixImageView mIvImage;
	private TextView mTvText;
	private TextView mTvTitle;
	private TextView mTvPrice;
	private TextView mTvSummary;
	/**
	 * Zero-based index of the item in the parent list; it is used as the spm D segment for clicks.
	 */
	int mPos;
	public interface ClickListener {
		public void onItemClick(CrossMarketingPinterestItem item);
	}
	
	public CrossSalePinterestItemView(Context context, CrossMarketingPinterestItem item, ClickListener clickListener, int pos) {
		super(context);
		this.mContext = context;
		this.mItem = item;
		this.mClickCallBack = clickListener;
		this.mPos = pos;
		LayoutInflater.from(context).inflate(
                R.layout.tb_trip_crosssale_card_layout_pinterest_item, this);
		
		mIvImage = this.findViewById(R.id.iv_image);
		mTvText = this.findViewById(R.id.tv_text);
		mTvTitle = this.findViewById(R.id.tv_title);
		mTvPrice = this.findViewById(R.id.tv_price);
		mTvSummary = this.findViewById(R.id.tv_summary);

		// The item is dereferenced without a null check, so the caller must pass a non-null item.
		if (!TextUtils.isEmpty(mItem.picUrl)) {
			mIvImage.setImageUrl(mItem.picUrl);
		}

		// Shown only when both parts are present; location "A" with text "B" displays "A | B". If
		// either is empty, the line is hidden.
		if (!TextUtils.isEmpty(mItem.location) && !TextUtils.isEmpty(mItem.text)) {
			mTvText.setVisibility(View.VISIBLE);
			mTvText.setText(mItem.location + " | " + mItem.text);
		} else {
			mTvText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.title)) {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(mItem.title);
		} else {
			mTvTitle.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.price)) {
			mTvPrice.setVisibility(View.VISIBLE);
			// Currency sign at 13dp, the amount after it at 15dp.
			SpannableStringBuilder priceStr = new SpannableStringBuilder(mItem.price);
			// For "￥199", idx is 0: the sign spans [0,1) at 13dp and "199" spans [1,4) at 15dp.
			// Any characters before the sign keep the TextView's default size.
			if (mItem.price != null && mItem.price.contains("￥")) {
				int idx = mItem.price.indexOf("￥");
				priceStr.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 13)), idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceStr.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 15)), idx + 1, mItem.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Without a sign, the price is shown with no spans.
			mTvPrice.setText(priceStr);
		} else {
			mTvPrice.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.summary)) {
			mTvSummary.setVisibility(View.VISIBLE);
			mTvSummary.setText(mItem.summary);
		} else {
			mTvSummary.setVisibility(View.GONE);
		}

		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tracking failure is only logged, so the callback below still runs.
				try {
					HashMap map = JSON.parseObject(mItem.trackArgs, HashMap.class);
					UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "CrossMarketing", map, CrossSalePinterestView.spmC, "" + mPos);
				} catch (Exception e) {
					UniApi.getLogger().w("CrossSalePinterestItemView", e.toString());
				}

				// A null callback means the click is tracked but nothing else happens.
				if (mClickCallBack != null) {
					mClickCallBack.onItemClick(mItem);
				}
			}
		});
	}
}
