/*
 * Drives the journey card: a row of plan types, a row of days for the chosen plan, and the POIs
 * for the chosen day. bindData stores the model, attaches the type adapter and binds the days for
 * selectedTypeIndex; bindDayPlans then attaches the day adapter and binds the POIs for the plan's
 * selectedDaysIndex. A tap on a type or a day re-runs the level below it and then forwards the
 * position to the outer JourneyCardChangeListener. The three child adapters are created once,
 * lazily, and reused on later binds. genRootView must run before bindData because the tag views
 * are dereferenced.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;

import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;

public class JourneyCardAdapter extends BaseBottomCardAdapter<JourneyCardDataModel> {

    private Context mContext;
    private View mRootView;
    private FilggyAutoTagView commonMapJourneyDayLineTagView;
    private View addJourneyBtn;
    private FilggyAutoTagView commonMapJourneyTypeSlideLayout;
    private FilggyAutoTagView commonMapJourneyDaytypeSlideLayout;
    private MapJourneyPoisAdapter mMapJourneyPoisAdapter;
    private MapJourneyDayAdapter mMapJourneyDayAdapter;
    private MapJourneyTypeAdapter mMapJourneyTypeAdapter;
    /**
     * Package-visible so AddJourneyClickListener can read the selected plan's id.
     */
    JourneyCardDataModel mJourneyCardDataModel;
    private PoiInfoCardBiz.JourneyCardChangeListener mJourneyCardChangeListener;

    public JourneyCardAdapter(Context mContext, PoiInfoCardBiz.JourneyCardChangeListener listener) {
        this.mContext = mContext;
        this.mJourneyCardChangeListener = listener;
    }

    /**
     * Returns without change when there are no plans or selectedTypeIndex is past the end (for
     * example, 2 plans and index 2), leaving the day and POI rows as they were.
     */
    private void bindDayPlans(final JourneyCardDataModel cardViewDataBean) {
        if (cardViewDataBean.journeyPlans == null)
            return;
        if (cardViewDataBean.journeyPlans.size() <= cardViewDataBean.selectedTypeIndex)
            return;

        final JourneyCardDataModel.JourneyPlansBean plansBean = cardViewDataBean.journeyPlans.get(cardViewDataBean.selectedTypeIndex);
        if (mMapJourneyDayAdapter == null)
            mMapJourneyDayAdapter = new MapJourneyDayAdapter(mContext);
        commonMapJourneyDaytypeSlideLayout.setAdapter(mMapJourneyDayAdapter);
        // The day callback rebinds POIs for the plan bean captured here. After a type change, a
        // new bindDayPlans call captures the newly selected plan.
        mMapJourneyDayAdapter.setDaysData(plansBean, new PoiInfoCardBiz.JourneyCardChangeListener() {
            @Override
            public void onTypeChange(int position) {
                bindPois(plansBean);
                if (mJourneyCardChangeListener != null)
                    mJourneyCardChangeListener.onTypeChange(position);
            }
        });
        bindPois(plansBean);
    }

    private void bindPois(JourneyCardDataModel.JourneyPlansBean plansBean) {
        if (mMapJourneyPoisAdapter == null)
            mMapJourneyPoisAdapter = new MapJourneyPoisAdapter(mContext);
        commonMapJourneyDayLineTagView.setAdapter(mMapJourneyPoisAdapter);
        // Looks up the day at selectedDaysIndex; a null entry is skipped and leaves the POI row
        // unchanged.
        JourneyCardDataModel.DayPlanDetailsBean journeyPlansBean = plansBean.dayPlanDetails.get(plansBean.selectedDaysIndex);
        if (journeyPlansBean != null) {
            mMapJourneyPoisAdapter.setDatas(journeyPlansBean.dayPlanCards);
        }
    }

    @Override
    public View genRootView() {
        View view = View.inflate(mContext, R.layout.map_journey_card_view, null);
        mRootView = view;
        commonMapJourneyTypeSlideLayout = view.findViewById(R.id.commonMapJourneyTypeSlideLayout);
        commonMapJourneyTypeSlideLayout.setMaxLine(1);
        commonMapJourneyDaytypeSlideLayout = view.findViewById(R.id.commonMapJourneyDaytypeSlideLayout);
        commonMapJourneyDaytypeSlideLayout.setMaxLine(1);
        commonMapJourneyDayLineTagView = view.findViewById(R.id.commonMapJourneyDayLineTagView);
        addJourneyBtn = view.findViewById(R.id.add_journey_btn);
        // The listener holds this adapter and reads mJourneyCardDataModel only when the button is
        // tapped.
        addJourneyBtn.setOnClickListener(new AddJourneyClickListener(this));
        return mRootView;
    }

    @Override
    public void bindData(final JourneyCardDataModel cardViewDataBean) {
        // A null model is ignored, so the previous model and the views it filled stay in place.
        if (cardViewDataBean == null)
            return;
        this.mJourneyCardDataModel = cardViewDataBean;
        if (mMapJourneyTypeAdapter == null)
            mMapJourneyTypeAdapter = new MapJourneyTypeAdapter(mContext);
        commonMapJourneyTypeSlideLayout.setAdapter(mMapJourneyTypeAdapter);
        // The callback captures cardViewDataBean, so a type tap re-runs bindDayPlans on this same
        // object with whatever selectedTypeIndex it holds by then, before notifying the outer
        // listener.
        mMapJourneyTypeAdapter.setCardDataModel(cardViewDataBean, new PoiInfoCardBiz.JourneyCardChangeListener() {
            @Override
            public void onTypeChange(int position) {
                bindDayPlans(cardViewDataBean);
                if (mJourneyCardChangeListener != null)
                    mJourneyCardChangeListener.onTypeChange(position);
            }
        });
        bindDayPlans(cardViewDataBean);
        setExposureLogging(mRootView, "map_journey_card", "card");
    }
}
