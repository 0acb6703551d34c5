/*
 * Turns one page of a review-list response into the ordered list of widget models that the rate
 * list renders. The presenter holds the page configuration and a RateCellModelUtil built from it.
 * convertData appends, in order, a top fold tip, the score summary, the filter-and-rank bar, the
 * tag tabs, the review cells made by that util, and a bottom fold entry. The header widgets are
 * built only when the refresh state is not LOAD_MORE, so later pages add only cells and the fold
 * entry. mHasRate keeps the util's answer and decides whether a NoResultEvent is posted on the
 * default event bus.
 */
package com.taobao.trip.commonbusiness.commonrate.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemStatistics;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.bean.ScoreInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.ScoreItem;
import com.taobao.trip.commonbusiness.commonrate.bean.TabInfoItem;
import com.taobao.trip.commonbusiness.commonrate.events.NoResultEvent;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import mivevan.android.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonRatePresenter{
    private static final String TAG = "CommonRatePresenter";
    /**
     * Supplies spmB, page name and bizType to the widgets built here; the same object is handed to
     * mRateCellModelUtil, so both read identical values.
     */
    private RateConfigModel mRateConfigModel;
    private RateCellModelUtil mRateCellModelUtil;
    /**
     * Result of the most recent buildRateCellListModel call. It is reassigned only when
     * mRateCellModelUtil is non-null; otherwise the value from an earlier call stays.
     */
    private boolean mHasRate;

    public CommonRatePresenter(RateConfigModel configModel) {
        this.mRateConfigModel = configModel;
        this.mRateCellModelUtil = new RateCellModelUtil(mRateConfigModel);
    }


    /**
     * Returns null when no config is set, an empty list when rateListReview is null, and otherwise
     * the widgets in display order. pageNo is passed through to number the review cells, and state
     * decides whether the header block is rebuilt.
     */
    public List<BaseRateWidgetModel> convertData(PictureRateListReview rateListReview, int pageNo, BaseCommonRateFragment.RefreshState state) {
        if (mRateConfigModel == null) {
            // Null, not an empty list, comes back on this path, so callers must handle both.
            UniApi.c().e(TAG,"mRateConfigModel is null");
            return null;
        }

        final List<BaseRateWidgetModel> list = new ArrayList<>();
        if (rateListReview != null) {
            //最顶部的折叠
            PictureRateListReview.HideRateInfoBean hideTopInfo = rateListReview.getHideRateInfo();
            // The same HideRateInfoBean feeds both this top tip and the bottom fold entry further
            // down. The tip is added only when its header title is non-empty.
            if (hideTopInfo != null) {
                if (!TextUtils.isEmpty(hideTopInfo.getHidePageHeaderTitle())) {
                    RateTipsWidgetModel tipsWidgetModel = new RateTipsWidgetModel();
                    tipsWidgetModel.data = hideTopInfo;
                    tipsWidgetModel.spmB = mRateConfigModel.getSpmB();
                    list.add(tipsWidgetModel);

                }
            }

            ItemStatistics itemStatistics = rateListReview.getItemStatistic();
            if (itemStatistics != null) {
                // Load-more pages are appended under a header that is already shown, so the score,
                // filter and tag widgets are built only for a first load or a refresh.
                if (state != BaseCommonRateFragment.RefreshState.LOAD_MORE) {
                    // With a total of zero or below no score widget is added, but the filter and
                    // tag widgets below are still built.
                    if (itemStatistics.getTotalScore() > 0) {
                        RateScoreWidgetModel rateScoreWidgetModel = new RateScoreWidgetModel();
                        rateScoreWidgetModel.rateNumInfo = itemStatistics.getRateCnt() + "条点评";
                        rateScoreWidgetModel.totalDimension = itemStatistics.getScoreDesc();
                        try {
                            String totalScoreStr = null;
                            try {
                                if (itemStatistics.getTotalScore() > 0) {
                                    // The total is halved and then truncated, not rounded, to one
                                    // decimal: a total of 9 gives 4.5 and 8 gives 4.0. Dividing by
                                    // 2 always terminates, so divide needs no rounding mode.
                                    BigDecimal totalScoreBigDecimal = BigDecimal.valueOf(itemStatistics.getTotalScore()).divide(BigDecimal.valueOf(2.0));
                                    totalScoreStr = totalScoreBigDecimal.setScale(1, BigDecimal.ROUND_DOWN).toString();
                                }
                            } catch (NumberFormatException e) {
                                UniApi.c().e("caculateScore", e.getStackTrace().toString());
                            }
                            // Null here means the conversion above threw; the widget then carries
                            // a null totalScore.
                            rateScoreWidgetModel.totalScore = totalScoreStr;
                        } catch (Throwable e) {
                            UniApi.c().e(TAG,"NewCommentListConverter String.format error ", e);
                        }

                        List<RateScoreWidgetModel.SubScoreBean> subScoreBeanList = new ArrayList<>();
                        List<ScoreInfo> scoreInfoList = itemStatistics.getScoreInfo();
                        String scoreDetail = itemStatistics.getScoreDetail();
                        // A non-empty scoreDetail JSON array takes precedence over scoreInfo and
                        // selects the old style (isNewSttyle false). Otherwise exactly five
                        // entries are built from scoreInfo in the new style.
                        if (!TextUtils.isEmpty(scoreDetail)) {
                            List<ScoreItem> scoreList = JSON.parseArray(scoreDetail, ScoreItem.class);
                            for (ScoreItem scoreItem : scoreList) {
                                RateScoreWidgetModel.SubScoreBean subScoreBean = new RateScoreWidgetModel.SubScoreBean();
                                subScoreBean.dimensionName = scoreItem.getDimensionName();
                                //小数点后保持一位
                                subScoreBean.process = (int) (scoreItem.getScore() * 10);
                                // process stores the score with one decimal as an integer, and
                                // processDesc shows half the score: a score of 8.6 gives process
                                // 86 and processDesc "4.3".
                                subScoreBean.processDesc = new DecimalFormat(".0").format(scoreItem.getScore() / 2);
                                subScoreBeanList.add(subScoreBean);
                            }

                            rateScoreWidgetModel.isNewSttyle = false;
                        } else {
                            // There are always five slots. A null list, a shorter list or a null
                            // entry leaves a slot with empty text and zero for both the bar and
                            // the stars.
                            for (int index = 0; index < 5; index++) {
                                RateScoreWidgetModel.SubScoreBean subScoreBean = new RateScoreWidgetModel.SubScoreBean();
                                ScoreInfo itemBean;
                                String desc = "";
                                int process = 0;
                                int scoreStarNum = 0;
                                if (scoreInfoList != null && index < scoreInfoList.size()) {
                                    itemBean = scoreInfoList.get(index);
                                    if (itemBean != null) {
                                        desc = itemBean.getDesc();
                                        if (!TextUtils.isEmpty(desc)) {
                                            try {
                                                String descText = desc;
                                                // A desc such as "85%" becomes process 85. Text that
                                                // still fails to parse leaves process at 0, while
                                                // desc is copied to processDesc unchanged.
                                                descText = descText.replaceAll("%", "");
                                                process = Integer.valueOf(descText);
                                            } catch (Throwable e) {
                                                UniApi.c().e(TAG,"String to Integer error ", e);
                                            }
                                        }

                                        String score = itemBean.getScore();
                                        if (!TextUtils.isEmpty(score)) {
                                            try {
                                                scoreStarNum = Integer.parseInt(score);
                                            } catch (Throwable e) {
                                                UniApi.c().e(TAG,"String to Integer error ", e);
                                            }
                                        }
                                    }
                                }

                                subScoreBean.process = process;
                                subScoreBean.processDesc = desc;
                                subScoreBean.scoreStarNum = scoreStarNum;
                                subScoreBeanList.add(subScoreBean);
                            }

                            rateScoreWidgetModel.isNewSttyle = true;
                        }

                        rateScoreWidgetModel.subScoreList.clear();
                        rateScoreWidgetModel.subScoreList.addAll(subScoreBeanList);

                        list.add(rateScoreWidgetModel);
                    }
                    //点评筛选和排序
                    if (this.mRateConfigModel.getBizType() == 2) {
                        // Only bizType 2 gets the filter bar. One unselected tab is made for each
                        // entry of filterData, in the same order, so tab i matches filter i.
                        FilterAndRankWidgetModel filterAndRankWidgetModel = new FilterAndRankWidgetModel();
                        filterAndRankWidgetModel.spmB = mRateConfigModel.getSpmB();
                        filterAndRankWidgetModel.pageName = mRateConfigModel.getPageName();
                        if (CollectionUtils.isNotEmpty(rateListReview.getFilters())) {
                            filterAndRankWidgetModel.filterData.clear();
                            filterAndRankWidgetModel.filterData.addAll(rateListReview.getFilters());
                        }
                        List<FilterAndRankWidgetModel.TabBean> filterTabList = new ArrayList<>();
                        for (PictureRateListReview.FilterBean filterBean : filterAndRankWidgetModel.filterData) {
                            FilterAndRankWidgetModel.TabBean tabBean = new FilterAndRankWidgetModel.TabBean();
                            tabBean.title = filterBean.getName();
                            tabBean.isSelected = false;
                            filterTabList.add(tabBean);
                        }
                        filterAndRankWidgetModel.filterTabs.addAll(filterTabList);
                        list.add(filterAndRankWidgetModel);
                    }

                    TagTabWidgetModel tagTabWidgetModel = new TagTabWidgetModel();
                    // Line limit and expandability come straight from the statistics block of the
                    // response.
                    tagTabWidgetModel.setMaxLine(itemStatistics.maxLine);
                    tagTabWidgetModel.spmb = mRateConfigModel.getSpmB();
                    TabInfoItem[] tabInfos = itemStatistics.getTabInfo();
                    if (tabInfos != null && tabInfos.length > 0) {
                        List<TagTabWidgetModel.TagModel> dataList = new ArrayList<>();
                        for (TabInfoItem tab : tabInfos) {
                            TagTabWidgetModel.TagModel tagModel = new TagTabWidgetModel.TagModel();
                            String name = tab.getTabName();
                            // A non-empty tabDetail is joined to the name with one space; name
                            // "Clean" with detail "12" gives "Clean 12".
                            if (!TextUtils.isEmpty(tab.getTabDetail())) {
                                name = name + " " + tab.getTabDetail();
                            }
                            tagModel.setName(name);
                            // isClick "true" gives type 2 whatever the attitude. Otherwise an
                            // attitude of "-1" gives 0, and anything else gives 1.
                            tagModel.setType("true".equalsIgnoreCase(tab.getIsClick()) ? 2 :
                                    TextUtils.equals(tab.getAttitude(), "-1") ? 0 : 1);
                            tagModel.reqType = tab.getType();
                            tagModel.setId(tab.getTabId());
                            tagModel.setTabCode(tab.getTabCode());
                            dataList.add(tagModel);
                        }
                        tagTabWidgetModel.setTagList(dataList);
                    }
                    // The tag widget is added even when tabInfo is null or empty, just without a
                    // tag list.
                    tagTabWidgetModel.setShowLine(true);
                    tagTabWidgetModel.setExpandable(itemStatistics.isTagsExpand);
                    list.add(tagTabWidgetModel);
                }
            }

            // Review cells go after the header widgets and before the bottom fold entry, because
            // the util appends to this same list.
            if(mRateCellModelUtil != null){
                mHasRate = mRateCellModelUtil.buildRateCellListModel(rateListReview, pageNo, list);
            }

            //最底部的折叠
            PictureRateListReview.HideRateInfoBean hideBottomInfo = rateListReview.getHideRateInfo();
            // NoResultEvent is posted only when there is no bottom fold message and the last cell
            // build reported no reviews. A fold entry therefore counts as content.
            if (hideBottomInfo != null && !TextUtils.isEmpty(hideBottomInfo.getHideRateShowMsg())) {
                FoldedRateEntranceWidgetModel foldedRateEntranceWidgetModel = new FoldedRateEntranceWidgetModel();
                foldedRateEntranceWidgetModel.data = hideBottomInfo;
                foldedRateEntranceWidgetModel.spmB = mRateConfigModel.getSpmB();
                list.add(foldedRateEntranceWidgetModel);
            } else {
                if (!mHasRate) {
                    EventBus.getDefault().post(new NoResultEvent());
                }
            }
        }

        return list;
    }

}
