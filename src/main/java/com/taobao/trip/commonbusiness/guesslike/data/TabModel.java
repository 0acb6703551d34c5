package com.taobao.trip.commonbusiness.guesslike.data;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;

import java.util.List;

/**
 * One guess-you-like tab as the view shows it: its title and link, the cards of its list (null
 * until loaded) and the tab's own tracking.
 */
public class TabModel {
    public String id;
    public String title;
    public String titleType;
    public String type;
    public String clickUrl;
    public String trackInfo;
    public List<GuessLikeListAdapter.BaseHolderData> dataList;
    public TrackArgs trackArgs;
}
