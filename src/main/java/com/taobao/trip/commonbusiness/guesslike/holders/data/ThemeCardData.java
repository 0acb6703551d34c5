/*
 * Holds the tag, image and background urls, texts, link and tracking arguments of a theme card as
 * public fields. It maps itself to ThemeCardHolder and a fixed layout id through the adapter
 * base-class overrides.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.ThemeCardHolder;

public class ThemeCardData extends  GuessLikeListAdapter.BaseHolderData {
    public String subTag;
    public String imgUrl;
    public String title;
    public String subTitle;
    public String linkUrl;
    public String bgUrl;
    public TrackArgs trackArg;

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return ThemeCardHolder.class;
    }

    @Override
    public int layoutRes() {
        return 2131558576;
    }
}
