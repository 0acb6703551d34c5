/*
 * Builds one RateCellWidgetModel for each non-null review in a response's mixRates array and
 * appends them to the caller's widget list. It reads spmB, page name and bizType from the
 * RateConfigModel given at construction. bizType picks which extra text and replies each cell
 * gets: bizType 2 builds the sub-line from check-in tags and fills the reply sections, while other
 * values build it from per-dimension scores and per-person cost. The boolean result tells the
 * caller whether the response held any review slots.
 */
package com.taobao.trip.commonbusiness.commonrate.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemReplies;
import com.taobao.trip.commonbusiness.commonrate.bean.MediaInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateCellWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import mivevan.android.common.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RateCellModelUtil {
    private static final String TAG = "RateCellModelUtil";
    /**
     * Read for every item, so it must be non-null whenever a page has reviews.
     */
    private RateConfigModel mRateConfigModel;

    public RateCellModelUtil(RateConfigModel rateConfigModel) {
        this.mRateConfigModel = rateConfigModel;
    }

    /**
     * @return 返回是否包含点评
     */
    public boolean buildRateCellListModel(PictureRateListReview rateListReview, int pageNo, List<BaseRateWidgetModel> list) {
        //具体Item的model
        PictureRateItem[] comments = rateListReview.getMixRates();
        // rateListReview must be non-null, since getMixRates is called before any check. A null or
        // empty array adds nothing and returns false. Otherwise the result is true, even if every
        // slot is null and no cell is added.
        int COMMENT_COUNT = comments == null ? 0 : comments.length;
        if (COMMENT_COUNT > 0) {
            //评论列表
            List<RateCellWidgetModel> cellModels = new ArrayList<>();
            // Cells are collected in their own list first and appended to the caller's list in one
            // addAll, after whatever widgets are already there.
            for (int index = 0; index < COMMENT_COUNT; index++) {
                PictureRateItem item = comments[index];
                // Null slots are skipped, but index still advances, so the numbering follows the
                // position in the array rather than the count of cells built.
                if (item != null) {
                    // indexInList below assumes a 1-based pageNo and 20 reviews per page: page 3
                    // with index 4 gives 44.
                    RateCellWidgetModel rateCellWidgetModel = new RateCellWidgetModel();
                    // 每页 20 条
                    rateCellWidgetModel.indexInList = (pageNo - 1) * 20 + index;

                    rateCellWidgetModel.avatarUrl = item.getUserIcon();
                    rateCellWidgetModel.nickName = item.getUserNick();
                    rateCellWidgetModel.topRateIconUrl = item.getTopStatusImg();
                    rateCellWidgetModel.jumpToDetailUrl = item.getJumpInfo();
                    rateCellWidgetModel.avatarJumpInfo = item.userJumpInfo;
                    rateCellWidgetModel.jumpToComment = item.moreReplyJumpInfo;
                    rateCellWidgetModel.replyCount = item.getReplyCount();
                    rateCellWidgetModel.like = item.like;
                    rateCellWidgetModel.userLevel = item.userLevel;
                    rateCellWidgetModel.userLevelIcon = item.userLevelIcon;
                    rateCellWidgetModel.poiId = item.getItemId();
                    rateCellWidgetModel.rateId = item.getItemRateId();
                    // spmB and page name come from config and are the same on every cell.
                    rateCellWidgetModel.spmB = mRateConfigModel.getSpmB();
                    rateCellWidgetModel.pageName = mRateConfigModel.getPageName();

                    rateCellWidgetModel.timeAndFrom = item.getGmtCreateTxt();
                    rateCellWidgetModel.date = item.getGmtCreate();
                    rateCellWidgetModel.mainContent = item.getContent();
                    rateCellWidgetModel.from = item.getSourceTypeName();

                    // The total is halved once and both fields are set from that value through the
                    // nested assignment: 9 gives starNum 4.5 and score "4.5".
                    rateCellWidgetModel.score = String.valueOf(rateCellWidgetModel.starNum = (float) (item.getTotalScore() / 2.0));
                    rateCellWidgetModel.sourceInfo = item.sourceInfo;
                    rateCellWidgetModel.auction = item.auction;

                    // Only the first video is used, and its cover image fills pictureUrl.
                    if (CollectionUtils.isNotEmpty(item.videos)) {
                        PictureRateItem.VideoInfoBean videoInfoBean = item.videos.get(0);
                        rateCellWidgetModel.videoUrl = videoInfoBean.getPlayUrl();
                        rateCellWidgetModel.pictureUrl = videoInfoBean.getCoverImg();
                        rateCellWidgetModel.mainVideoCanPlay = videoInfoBean.isCanPlay();
                        rateCellWidgetModel.mainVideoErrorMsg = videoInfoBean.getErrorMsg();
                    }

                    // mediaInfo is a JSON array of objects that carry a url. A parse failure is
                    // logged and leaves imgUrlList unassigned, and the rest of the cell is still
                    // built.
                    if (!TextUtils.isEmpty(item.getMediaInfo())) {
                        try {
                            List<String> imgList = new ArrayList<>();
                            List<MediaInfo> infoList = JSON.parseArray(item.getMediaInfo(), MediaInfo.class);
                            for (MediaInfo info : infoList) {
                                imgList.add(info.getUrl());
                            }
                            rateCellWidgetModel.imgUrlList = imgList;
                        } catch (Throwable e) {
                            UniApi.c().e(TAG,"JSONArray.parseArray MediaInfo error", e);
                        }
                    }

                    // The like view is on for every bizType; the reply view is shown only for
                    // bizType 1.
                    if (mRateConfigModel.getBizType() == 1) {
                        rateCellWidgetModel.showLikeView = true;
                        rateCellWidgetModel.showReplyView = true;
                    } else {
                        rateCellWidgetModel.showLikeView = true;
                        rateCellWidgetModel.showReplyView = false;
                    }

                    //新版点评
                    if (this.mRateConfigModel.getBizType() == 2) {
                        // Tab names are joined with " | ", and the travel sub-item info, when
                        // present, follows one more separator: tags A and B with location X give
                        // "A | B | X". Without check-ins subText is not set, even when a location
                        // exists.
                        if (CollectionUtils.isNotEmpty(item.checkIns)) {
                            StringBuilder linkScore = new StringBuilder();
                            for (int k = 0; k < item.checkIns.size(); k++) {
                                linkScore.append(item.checkIns.get(k).getTabName());
                                if (k < item.checkIns.size() - 1) {
                                    linkScore.append(" | ");
                                }
                            }

                            String location = item.getTravelSubItemInfo();
                            if (!TextUtils.isEmpty(location)) {
                                if (item.checkIns.size() > 0) {
                                    linkScore.append(" | ");
                                }

                                linkScore.append(location);
                            }
                            rateCellWidgetModel.subText = linkScore.toString();
                        }
                    } else {
                        // Each score dimension becomes "name:half-score" followed by three spaces.
                        // A score of "9" gives "4.5" and "8" gives "4.0", truncated rather than
                        // rounded. A score that fails to parse leaves nothing after the colon.
                        if (!TextUtils.isEmpty(item.getScoreDetail())) {
                            try {
                                List<PictureRateItem.ScoreDetailItem> scoreDetailItems = JSON.parseArray(item.getScoreDetail(), PictureRateItem.ScoreDetailItem.class);
                                if (CollectionUtils.isNotEmpty(scoreDetailItems)) {
                                    StringBuilder linkScore = new StringBuilder();
                                    for (PictureRateItem.ScoreDetailItem itemBean : scoreDetailItems) {
                                        linkScore.append(itemBean.dimensionName).append(":");
                                        String score = itemBean.score;
                                        String scoreText = "";
                                        if (!TextUtils.isEmpty(score)) {
                                            try {
                                                BigDecimal scoreBigDecimal = new BigDecimal(score).divide(new BigDecimal(2));
                                                //小数点后保持一位
                                                scoreText = scoreBigDecimal.setScale(1, BigDecimal.ROUND_DOWN).toString();
                                            } catch (NumberFormatException e) {
                                                UniApi.c().e("caculateScore", e.toString(), e);
                                            }
                                        }

                                        linkScore.append(scoreText).append("   ");
                                    }

                                    // A non-empty cost is appended as the per-person price after
                                    // the score text.
                                    if (item.attributeMap != null && !TextUtils.isEmpty(item.attributeMap.cost)) {
                                        rateCellWidgetModel.subText = linkScore.toString() + "人均:"+ "￥" + item.attributeMap.cost;
                                    } else {
                                        rateCellWidgetModel.subText = linkScore.toString();
                                    }
                                }

                            } catch (Exception e) {
                                // Any failure while parsing leaves subText unset for this cell,
                                // but the fields already filled are kept.
                                e.printStackTrace();
                                UniApi.c().e(TAG,e.toString());
                            }
                        } else {
                            // Without score detail, only the per-person cost is shown, and only
                            // when it is present.
                            if (item.attributeMap != null && !TextUtils.isEmpty(item.attributeMap.cost)) {
                                rateCellWidgetModel.subText = "人均:" + "￥" + item.attributeMap.cost;
                            }
                        }
                    }

                    //初始化标签
                    if (!CollectionUtils.isEmpty(item.tabInfo)) {
                        // Labels keep the tab names in server order; a null or empty tabInfo
                        // leaves labels unset.
                        List<String> labels = new ArrayList<>();
                        for (PictureRateItem.TabInfoBean tabInfoBean : item.tabInfo) {
                            labels.add(tabInfoBean.getTabName());
                        }
                        rateCellWidgetModel.labels = labels;
                    }
                    //初始化用户点评
                    if(mRateConfigModel.getBizType() == 2 && item.getItemReplies() != null){
                        // Replies are read only for bizType 2. Type 0 fills the added-review
                        // block, type 1 the store reply and type 2 the hotel reply. Types 1 and 2
                        // are split by parentId 0 into the main slot, with any other parentId
                        // going to the sub slot. When several replies land in one slot, the last
                        // one in the list wins.
                        for (ItemReplies itemReplies : item.getItemReplies()) {
                            if(itemReplies != null && itemReplies.getReplyType() == 0){
                                //新版评论主评论区域 text
                                rateCellWidgetModel.reviewAddTitle = itemReplies.getHeadNote();
                                rateCellWidgetModel.reviewAddContent = itemReplies.getContent();
                                if (!TextUtils.isEmpty(itemReplies.getMediaInfo())) {
                                    try {
                                        List<String> imgList = new ArrayList<>();
                                        // Uses the same url extraction as the cell's own media,
                                        // but stores the result in reviewImgUrlList; a failure
                                        // leaves that list unassigned.
                                        List<MediaInfo> infoList = JSON.parseArray(itemReplies.getMediaInfo(), MediaInfo.class);
                                        for (MediaInfo info : infoList) {
                                            imgList.add(info.getUrl());
                                        }
                                        rateCellWidgetModel.reviewImgUrlList = imgList;
                                    } catch (Throwable e) {
                                        UniApi.c().e(TAG,"JSONArray.parseArray MediaInfo error", e);
                                    }
                                }
                                rateCellWidgetModel.hasReview = true;
                            }
                            if(itemReplies != null && itemReplies.getReplyType() == 1) {
                                if(itemReplies.getParentId() == 0) {//主回复
                                    rateCellWidgetModel.storeReplyTitleForMain = itemReplies.getHeadNote();
                                    rateCellWidgetModel.storeReplyContentForMain = itemReplies.getContent();
                                    rateCellWidgetModel.hasStoreReplyForMain = true;
                                } else { //子回复
                                    rateCellWidgetModel.storeReplyTitle = itemReplies.getHeadNote();
                                    rateCellWidgetModel.storeReplyContent = itemReplies.getContent();
                                    rateCellWidgetModel.hasStoreReply = true;
                                }
                            }
                            if(itemReplies != null && itemReplies.getReplyType() == 2) {
                                if(itemReplies.getParentId() == 0) {//主回复
                                    rateCellWidgetModel.hotelReplyTitleForMain = itemReplies.getHeadNote();
                                    rateCellWidgetModel.hotelReplyContentForMain = itemReplies.getContent();
                                    rateCellWidgetModel.hasHotelReplyForMain = true;
                                } else { //子回复
                                    rateCellWidgetModel.hotelReplyTitle = itemReplies.getHeadNote();
                                    rateCellWidgetModel.hotelReplyContent = itemReplies.getContent();
                                    rateCellWidgetModel.hasHotelReply = true;
                                }
                            }
                        }
                    }

                    // The cell is added even when some optional parts failed to parse above.
                    cellModels.add(rateCellWidgetModel);
                }
            }
            list.addAll(cellModels);
            // The result is true here because mixRates had at least one slot, whether or not any
            // cell was built.
            return true;
        }
        return false;
    }

}
