/*
 * Holds the summary of all rates as a serializable bean: counts, texts, per-dimension ScoreInfo
 * entries and TabInfoItem tags, behind plain getters and setters with no checks.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Statistics over all rates: the total score (out of 10), the per-dimension scores and the tags.
 */
public class ItemStatistics implements Serializable {
    /**
     * Fixed stream identifier; changing it makes Java serialization reject statistics written with
     * the old value.
     */
    private static final long serialVersionUID = -3557092081329843706L;

    /**
     * maxLine and isTagsExpand are public fields set directly, outside the accessors; they default
     * to 0 and false.
     */
    public int maxLine;
    public boolean isTagsExpand;
    private double totalScore;
    private int rateCnt;
    private String scoreDesc;
    private String scoreDetail;
    private List<ScoreInfo> scoreInfo;
    /**
     * An array, null until set; the getter hands out the stored array itself, so writes to its
     * slots change this bean.
     */
    private TabInfoItem[] tabInfo;

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public int getRateCnt() {
        return rateCnt;
    }

    public void setRateCnt(int rateCnt) {
        this.rateCnt = rateCnt;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(String scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public List<ScoreInfo> getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(List<ScoreInfo> scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public TabInfoItem[] getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(TabInfoItem[] tabInfo) {
        this.tabInfo = tabInfo;
    }
}
