/*
 * Converts a guess-like network response into UI models: a list of tab models, each with its own
 * converted item list, and per-item holder data chosen by the item's type string. Every model
 * carries a TrackArgs whose spm D point encodes its tab and item positions, using the spm cnt
 * value set beforehand through setSpmCnt. Null entries and unrecognized types are dropped, so
 * output lists can be shorter than the input, while the positions in spm strings still refer to
 * input indexes.
 */
package com.taobao.trip.commonbusiness.guesslike;

import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeData;
import com.taobao.trip.commonbusiness.guesslike.holders.data.CouponData;
import com.taobao.trip.commonbusiness.guesslike.holders.data.NormalItemData;
import com.taobao.trip.commonbusiness.guesslike.holders.data.ThemeCardData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuessLikeDataConverter {
    /**
     * Copied into every TrackArgs built here; if setSpmCnt has not been called before conversion,
     * the args carry null.
     */
    private String mSpmCnt;

    /**
     * Title colors for normal item cards, cycled by item position.
     */
    private final int[] colorList = new int[]{
            Color.parseColor("#7F7E67"),
            Color.parseColor("#C5A646"),
            Color.parseColor("#626B86"),
            Color.parseColor("#7781AC")
    };

    GuessLikeDataConverter() {

    }

    void setSpmCnt(String spmCnt) {
        this.mSpmCnt = spmCnt;
    }

    /**
     * A null input gives an empty list. Skipped null tabs still use up an index, so with tabs [A,
     * null, B], B is converted as tab 2 and tracked as "tab_2".
     */
    public List<TabModel> convertTabData(List<GuessLikeData.TabData> tabData, String ctrlName) {
        int size = tabData == null ? 0 : tabData.size();
        List<TabModel> tabList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            GuessLikeData.TabData tabItem = tabData.get(i);
            if (tabItem == null) {
                continue;
            }

            TabModel tabModel = new TabModel();
            tabModel.id = tabItem.getId();
            tabModel.clickUrl = tabItem.getClickUrl();
            tabModel.titleType = tabItem.getTitleType();
            tabModel.trackInfo = tabItem.getTrackInfo();
            tabModel.title = tabItem.getTitle();
            tabModel.type = tabItem.getType();

            tabModel.dataList = convertListData(tabItem.getItemList(), ctrlName, i);
            // Tab clicks use control name "TAB", with the caller's ctrlName as the spm C point.
            TrackArgs trackArgs = new TrackArgs()
                    .setSpmCnt(mSpmCnt)
                    .setType(tabItem.getType())
                    .setTrackInfo(tabItem.getTrackInfo())
                    .setCtrlName("TAB")
                    .setSpmCPoint(ctrlName)
                    .setSpmDPoint("tab_"+i);
            tabModel.trackArgs = trackArgs;
            tabList.add(tabModel);
        }

        return tabList;
    }

    /**
     * A null or empty input gives an empty list. Types are matched case-sensitively against
     * ENTRANCE, POI, ITEM, HOTEL and COUPON. Any other type leaves itemData null, and the item is
     * dropped.
     */
    public List<GuessLikeListAdapter.BaseHolderData> convertListData(List<GuessLikeData.ItemData> listData, String ctrlName, int tabIndex) {
        int size = listData == null ? 0 : listData.size();
        List<GuessLikeListAdapter.BaseHolderData> resultData = new ArrayList<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                GuessLikeData.ItemData data = listData.get(i);
                if (data == null) {
                    continue;
                }
                String type = data.getType();
                if (type == null) {
                    continue;
                }
                GuessLikeListAdapter.BaseHolderData itemData = null;

                switch (type) {
                    case "ENTRANCE":
                        ThemeCardData themeData = new ThemeCardData();
                        itemData = themeData;
                        themeData.title = data.getTitle();
                        themeData.subTitle = data.getSubTitle();
                        themeData.subTag = data.getSubTags();
                        themeData.imgUrl = data.getPicUrl();
                        themeData.bgUrl = data.getTopicBackPic();
                        themeData.linkUrl = data.getClickUrl();
                        themeData.trackArg = buildItemTrackArgs(data, ctrlName, i, tabIndex);

                        break;
                    case "POI":
                    case "ITEM":
                    case "HOTEL":

                        NormalItemData tempItemData = new NormalItemData();
                        itemData = tempItemData;
                        // The index counts skipped entries too. With four colors, the item at
                        // input index 5 gets colorList[1].
                        tempItemData.titleColor = colorList[i % colorList.length];

                        tempItemData.imgUrl = data.getPicUrl();
                        tempItemData.title = data.getTitle();
                        tempItemData.subTag = data.getSubTags();

                        tempItemData.priceName = data.getPriceName();
                        tempItemData.price = data.getPrice();

                        ((NormalItemData) itemData).btnDesc = data.getSameTitle();
                        ((NormalItemData) itemData).soldCountDesc = data.getSoldRecent();


                        ((NormalItemData) itemData).linkUrl = data.getClickUrl();
                        ((NormalItemData) itemData).btnLinkUrl = data.getSameUrl();

                        String[] labels = data.getShowLabels();
                        // tagList is left unset when there are no labels.
                        if (labels != null && labels.length > 0) {
                            tempItemData.tagList = Arrays.asList(labels);
                        }

                        tempItemData.subTitle = data.getSubTitle();
                        // Distance is set only when non-empty. The split line appears only if
                        // something follows the distance: a grade description, or a grade on a
                        // non-POI item, since a POI grade goes to scoreNum instead.
                        if (!TextUtils.isEmpty(data.getDistance())) {
                            tempItemData.distance = data.getDistance();
                            if (!TextUtils.isEmpty(data.getGradeDesc())
                                    ||(!TextUtils.isEmpty(data.getGrade()) && !TextUtils.equals(type, "POI"))) {
                                tempItemData.showSplitLine = true;
                            }
                        }
                        // For non-POI items, infoDesc joins the grade description and grade with a
                        // space, so "Excellent" and "4.8" become "Excellent 4.8". For POI items it
                        // holds only the grade description.
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(data.getGradeDesc())) {
                            builder.append(data.getGradeDesc());
                        }
                        if (!TextUtils.isEmpty(data.getGrade())) {
                            if (TextUtils.equals(type, "POI")) {
                                tempItemData.scoreNum = data.getGrade();
                            } else {
                                if (builder.length() > 0) {
                                    builder.append(" ");
                                }
                                builder.append(data.getGrade());
                            }
                        }
                        tempItemData.infoDesc = builder.toString();
                        // The info background shows when there is info text or a distance.
                        tempItemData.showInfoBg = !TextUtils.isEmpty(tempItemData.infoDesc) || !TextUtils.isEmpty(tempItemData.distance);
                        ((NormalItemData) itemData).trackArg = buildItemTrackArgs(data, ctrlName, i, tabIndex);
                        ((NormalItemData) itemData).sameTrackArg = buildTrackArgs(data, ctrlName, i, tabIndex, true);

                        break;
                    case "COUPON":
                        CouponData couponData = new CouponData();
                        itemData = couponData;
                        couponData.title = data.getTitle();
                        couponData.subTitle = data.getSubTitle();
                        couponData.priceName = data.getPriceName();
                        couponData.price = data.getPrice();
                        couponData.linkUrl = data.getClickUrl();
                        couponData.trackArg = buildItemTrackArgs(data, ctrlName, i, tabIndex);
                        break;
                }

                if (itemData != null) {
                    resultData.add(itemData);
                }
            }
        }
        return resultData;
    }

    private TrackArgs buildItemTrackArgs(GuessLikeData.ItemData data, String ctrlName, int index, int tabIndex) {
        return buildTrackArgs(data, ctrlName, index, tabIndex, false);
    }

    /**
     * The D point is "tab_<tabIndex>_index_<index>", so tab 1, item 3 gives "tab_1_index_3". With
     * isSameBtn it becomes "tab_1_index_3_same" and trackInfo stays null. The control name is
     * "LIST_CARD" in both cases.
     */
    private TrackArgs buildTrackArgs(GuessLikeData.ItemData data, String ctrlName, int index, int tabIndex, boolean isSameBtn) {
        String trackInfo = null;
        String spmDPoint;
        if (isSameBtn) {
            spmDPoint = "tab_" + tabIndex + "_index_" + index + "_same";
        } else {
            spmDPoint = "tab_" + tabIndex + "_index_" + index;
            trackInfo = data.getTrackInfo();
        }

        TrackArgs args = new TrackArgs();
        args.setSpmCnt(mSpmCnt)
                .setType(data.getType())
                .setTrackInfo(trackInfo)
                .setCtrlName("LIST_CARD")
                .setSpmCPoint(ctrlName)
                .setSpmDPoint(spmDPoint);
        return args;
    }
}
