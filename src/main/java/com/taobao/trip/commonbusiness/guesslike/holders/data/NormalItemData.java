/*
 * Carries the display fields of a standard list entry as public fields: texts, prices, tags, image
 * and button links, a title color, two flags and a distance. It also keeps two separate sets of
 * tracking arguments, and its overrides map it to NormalItemHolder and a fixed layout id.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.NormalItemHolder;

import java.util.List;

public class NormalItemData extends GuessLikeListAdapter.BaseHolderData {
    public List<String> tagList;
    public String title;
    public String priceName;
    public String price;
    public String soldCountDesc;
    public String linkUrl;
    public String btnDesc;
    public String btnLinkUrl;
    public String imgUrl;
    public String subTag;
    public String subTitle;
    public boolean showInfoBg;
    public String infoDesc;
    public String scoreNum;
    public TrackArgs trackArg;
    public TrackArgs sameTrackArg;
    public int titleColor;
    public boolean showSplitLine;
    public String distance;

    /**
     * The adapter base class pairs this holder class with the layout id below, so the two
     * overrides have to be changed together.
     */
    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return NormalItemHolder.class;
    }

    @Override
    public int layoutRes() {
        return 2131558575;
    }
}
