/*
 * Shows a coupon entry in the guess-like list. Each bind fills the title, subtitle, price label
 * and price, makes the whole row open the entry's link with its track args, and then refreshes
 * tracking on the row.
 */
package com.taobao.trip.commonbusiness.guesslike.holders;

import android.view.View;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.CouponData;

public class CouponHolder extends GuessLikeListAdapter.BaseViewHolder<CouponData> {

    private TextView mTitleView;
    private TextView mSubTitle;
    private TextView mPriceNameView;
    private TextView mPriceView;

    public CouponHolder(View itemView) {
        super(itemView);

        mTitleView = itemView.findViewById(2131362508);
        mSubTitle = itemView.findViewById(2131362507);
        mPriceNameView = itemView.findViewById(2131362506);
        mPriceView = itemView.findViewById(2131362505);
    }

    @Override
    public void onBindViewHolder(int position, final CouponData data) {
        bindTextData(mTitleView, data.title);
        bindTextData(mSubTitle, data.subTitle);
        bindTextData(mPriceNameView, data.priceName);
        bindTextData(mPriceView, data.price);

        // The listener is created again on each bind, so it captures the data now shown and not
        // the data from an earlier bind of this holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.linkUrl, data.trackArg);
            }
        });

        refreshTrackArgs(itemView, data.trackArg);
    }
}
