/*
 * Holds the title, price texts, link and tracking arguments of a coupon entry as public fields.
 * Its two overrides tell the list adapter to pair this data with CouponHolder and a fixed layout
 * id.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.CouponHolder;

public class CouponData extends GuessLikeListAdapter.BaseHolderData {
    public String title;
    public String priceName;
    public String price;
    public String subTitle;
    public String linkUrl;
    public TrackArgs trackArg;

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return CouponHolder.class;
    }

    @Override
    public int layoutRes() {
        return 2131558573;
    }
}
