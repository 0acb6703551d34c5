/*
 * Renders a review score summary in one of two layouts, chosen by the model's isNewSttyle flag.
 * The new layout shows the total score as text and stars, a review-count line, and one inflated
 * row per sub-score. The normal layout shows the total score and its dimension text, plus up to
 * four fixed sub-score slots filled by bindSubScore. Each bind makes one layout visible and hides
 * the other with GONE. initView must run before bindData, because it looks up every view that
 * bindData writes to.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import mivevan.android.common.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class RateScoreWidget extends BaseRateWidget {

    private ViewGroup mParent;
    private TextView mTvScore;
    private TextView mTvScoreDesc;
    /**
     * Root of the older layout, with the total score and four fixed sub-score slots.
     */
    private LinearLayout mLlNormalLayout;
    /**
     * Root of the new layout, with stars, the review count and a sub-score list of any length.
     */
    private LinearLayout mLlNewLayout;
    private LinearLayout mSubscoreContainer1;
    private LinearLayout mSubscoreContainer2;
    private LinearLayout mSubscoreContainer3;
    private LinearLayout mSubscoreContainer4;
    /**
     * Container for the new layout's sub-score rows, which are cleared and re-inflated on every
     * bind.
     */
    private LinearLayout mLlSubScoreContainer;
    private TextView mTvScoreNew;
    private ZenvelixRatingBar mFrbRateStar;
    private TextView mTvRateNum;

    public RateScoreWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateScoreWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // Any other model type leaves the widget unchanged.
        if (widgetModel instanceof RateScoreWidgetModel) {
            RateScoreWidgetModel data = (RateScoreWidgetModel) widgetModel;
            if (data.isNewSttyle) {
                mTvScoreNew.setText(data.totalScore);

                // totalScore is shown as text, then parsed for the star bar. "4.5" gives 4.5
                // stars, while a non-numeric or null value only logs an error and leaves the stars
                // as they were.
                try {
                    mFrbRateStar.setStar(Float.parseFloat(data.totalScore));
                } catch (Exception e) {
                    UniApi.c().e("RateScoreWidget", "totalScoreStarCount format exception :: " + e.toString());
                }
                mTvRateNum.setText(data.rateNumInfo);
                LinearLayout layout = mLlSubScoreContainer;
                // No null or empty check is made here, so the new style needs a non-null
                // subScoreList; an empty list gives no rows.
                List<RateScoreWidgetModel.SubScoreBean> subScoreList = data.subScoreList;
                // Old rows are removed first so recycled widgets do not collect duplicates.
                layout.removeAllViews();
                for (int i = 0; i < subScoreList.size(); i++) {
                    // Inflated without attaching, so the container's layout params apply; addView
                    // attaches the row at the end of the loop.
                    View view = LayoutInflater.from(getContext()).inflate(2131558600, layout, false);
                    ZenvelixRatingBar ratingBar = view.findViewById(2131363214);
                    ProgressBar pb = view.findViewById(2131363929);
                    TextView tvScoreDesc = view.findViewById(2131364953);
                    // The star count and the filled stars both come from scoreStarNum, so every
                    // star in the row is shown filled.
                    ratingBar.setStarCount(subScoreList.get(i).scoreStarNum);
                    ratingBar.setStar(subScoreList.get(i).scoreStarNum);
                    pb.setProgress(subScoreList.get(i).process);
                    tvScoreDesc.setText(subScoreList.get(i).processDesc);
                    layout.addView(view);
                }
                // Only one layout is visible at a time; GONE removes the other from measurement.
                mLlNormalLayout.setVisibility(GONE);
                mLlNewLayout.setVisibility(VISIBLE);
            } else {
                // The normal style shows totalScore as plain text with no parsing, so any string
                // is accepted here.
                mTvScore.setText(data.totalScore);
                mTvScoreDesc.setText(data.totalDimension);
                // At most the first four entries are shown; any further entries are ignored. Slots
                // are hidden first, then made visible as they are filled.
                mSubscoreContainer1.setVisibility(GONE);
                mSubscoreContainer2.setVisibility(GONE);
                mSubscoreContainer3.setVisibility(GONE);
                mSubscoreContainer4.setVisibility(GONE);
                // A null or empty list leaves all four slots hidden. A list of 2 fills slots 1 and
                // 2 only.
                if (CollectionUtils.isNotEmpty(data.subScoreList)) {
                    bindSubScore(mSubscoreContainer1, data.subScoreList.get(0));
                    if (data.subScoreList.size()>1) {
                        bindSubScore(mSubscoreContainer2, data.subScoreList.get(1));
                    }
                    if (data.subScoreList.size()>2) {
                        bindSubScore(mSubscoreContainer3, data.subScoreList.get(2));
                    }
                    if (data.subScoreList.size()>3) {
                        bindSubScore(mSubscoreContainer4, data.subScoreList.get(3));
                    }

                }
                // The new layout is hidden here so that switching from the new style back to the
                // normal one leaves one layout on screen.
                mLlNewLayout.setVisibility(GONE);
                mLlNormalLayout.setVisibility(VISIBLE);
            }

        }
    }

    @Override
    public void initView(Context context) {
        // The returned view is this widget, so the later lookups on view and on this widget search
        // the same tree.
        View view = LayoutInflater.from(context).inflate(2131558654, this);
        mLlNormalLayout = view.findViewById(2131363623);
        mTvScore = view.findViewById(2131364938);
        mTvScoreDesc = view.findViewById(2131364939);
        mSubscoreContainer1 = view.findViewById(2131363546);
        mSubscoreContainer2 = view.findViewById(2131363547);
        mSubscoreContainer3 = view.findViewById(2131363548);
        mSubscoreContainer4 = view.findViewById(2131363549);

        mLlNewLayout = view.findViewById(2131363621);
        mTvScoreNew = view.findViewById(2131364940);
        mFrbRateStar = findViewById(2131363213);
        mTvRateNum = findViewById(2131364930);
        mLlSubScoreContainer = findViewById(2131363638);
    }


    /**
     * Fills one of the four fixed slots. Each slot must contain the name, progress bar and result
     * views looked up below.
     */
    private void bindSubScore(LinearLayout itemView, RateScoreWidgetModel.SubScoreBean data) {
        TextView tvLeftScoreDesc = itemView.findViewById(2131364954);
        ProgressBar pb = itemView.findViewById(2131363929);
        TextView tvScoreResult = itemView.findViewById(2131364953);

        tvLeftScoreDesc.setText(data.dimensionName);
        pb.setProgress(data.process);
        tvScoreResult.setText(data.processDesc);
        // Shown only after it is filled; bindData hides all four slots before calling this.
        itemView.setVisibility(VISIBLE);
    }
}
