/*
 * Builds one clickable cell of the cross-marketing card from a CrossMarketingCardItem2: an image
 * and three optional text lines, each hidden when its text is empty. A click first uploads click
 * tracking, using the parent card's spmC and this cell's position, and then passes the item to the
 * ClickListener. In CrossSaleCardView2 that listener runs the navigation and award handling.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSaleCardItemView2 extends RelativeLayout{
	private Context mContext;
	CrossMarketingCardItem2 mItem;
	ClickListener mClickCallBack;
	private ZenvelixImageView mIvImage;
	private TextView mTvTitle;
	private TextView mTvSubtitle;
	private TextView mTvText;
	/**
	 * Zero-based index of this cell in the card's item list; it becomes the spm D segment.
	 */
	int mPos;
	public interface ClickListener {
		public void onItemClick(CrossMarketingCardItem2 item);
	}
	
	public CrossSaleCardItemView2(Context context, CrossMarketingCardItem2 item, ClickListener clickListener, int pos) {
		super(context);
		this.mContext = context;
		this.mItem = item;
		this.mClickCallBack = clickListener;
		this.mPos = pos;
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(
                R.layout.tb_trip_crosssale_card_layout_item_2, this);
		
		mIvImage = this.findViewById(R.id.iv_image);
		mTvTitle = this.findViewById(R.id.tv_title);
		mTvSubtitle = this.findViewById(R.id.tv_subtitle);
		mTvText =  (TextView) this.findViewById(R.id.tv_text);

        // A null item leaves the inflated layout unfilled and the cell not clickable.
        if (mItem != null) {
            // With an empty picUrl the image view is left with whatever the layout gives it.
            if (!TextUtils.isEmpty(mItem.picUrl)) {
            	mIvImage.setImageUrl(mItem.picUrl);
            }

            // Each text line is both shown and filled, or hidden with GONE, so it takes no space
            // when empty.
            if (!TextUtils.isEmpty(mItem.title)) {
            	mTvTitle.setVisibility(View.VISIBLE);
            	mTvTitle.setText(mItem.title);
            } else {
            	mTvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mItem.subTitle)) {
            	mTvSubtitle.setVisibility(View.VISIBLE);
            	mTvSubtitle.setText(mItem.subTitle);
            } else {
            	mTvSubtitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mItem.text)) {
            	mTvText.setVisibility(View.VISIBLE);
            	mTvText.setText(mItem.text);
            } else {
            	mTvText.setVisibility(View.GONE);
            }

            // Clicks are wired only when there is an item to hand back to the callback.
            this.setClickable(true);
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Click props go under CrossSaleCardView2.spmC with this cell's index as D;
                    // the cell at index 2 reports "2".
                    // A tracking failure is only logged, so the callback below still runs.
                    try {
                        HashMap map = JSON.parseObject(
                                mItem.trackArgs, HashMap.class);
                        UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "CrossMarketing", map, CrossSaleCardView2.spmC, "" + mPos);
                    } catch (Exception e) {
                        UniApi.getLogger().w("CrossSaleCardItemView2", e.toString());
                    }

                    // A null callback still lets the click be tracked, but nothing else happens.
                    if (mClickCallBack != null) {
                        mClickCallBack.onItemClick(mItem);
                    }
                }
            });
        }
	}

}
