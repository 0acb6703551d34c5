/*
 * Drives the bottom card view of the map float layer, swapping its adapter by card type: 19 for
 * POIs, 21 for hotels, and 20 for journey cards. mCurrentCardType records which type was last
 * installed, so an adapter is set only when the type changes, while card data is refreshed on
 * every show. Journey data comes from one remote request and is then kept in
 * mJourneyCardDataModel, which answers every later request.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.HotelCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.JourneyCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.PoiCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonJourneyPlanNet;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapJourneyUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.view.BottomCardView;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 底部poi详情卡片，包含运营区域
 */
public class PoiInfoCardBiz implements IPoiInfoCardBiz{
    private Context mContext;

    private BottomCardView mBottomCard;
    private PoiCardAdapter mPoiCardAdapter;
    private HotelCardAdapter mHotelCardAdapter;
    private JourneyCardAdapter mJourneyCardAdapter;
    /**
     * Starts at 0, so the first card of any nonzero type installs an adapter.
     */
    private int mCurrentCardType;
    /**
     * Set only after a successful journey response and never cleared in this class. Later requests
     * get this model whatever sPoiId they pass.
     */
    private JourneyCardDataModel mJourneyCardDataModel;

    /**
     * Only isCardShowing checks mBottomCard for null. The other methods assume the layer contains
     * the card view.
     */
    public PoiInfoCardBiz(CommonMapFloatLayerView commonMapFloatLayerView) {
        mBottomCard = commonMapFloatLayerView.findViewById(R.id.bc_poi_card);
        mContext = commonMapFloatLayerView.getContext();
    }

    @Override
    public void disableClose() {
        mBottomCard.disableClose();
    }

    public int getCardMode(){
        return mCurrentCardType;
    }

    @Override
    public void hidePoiCard() {
        mBottomCard.setVisibility(View.GONE);
    }

    @Override
    public boolean isCardShowing() {
        if ( mBottomCard == null){
            return false;
        }
        return mBottomCard.getVisibility() == View.VISIBLE;
    }

    @Override
    public void refreshOpeartionBox() {
        mBottomCard.refreshOpeartionBox();
    }

    @Override
    public void requestJourneyCardData(String sPoiId, JourneyDataCallBack callBack) {
        //首先查询缓存
        if (callBack == null){
            return;
        }
        if (mJourneyCardDataModel != null){
            callBack.onJourneyDataReciece(mJourneyCardDataModel);
            return;
        }
        CommonJourneyPlanNet.CommonJourneyPlanRequest request = new CommonJourneyPlanNet.CommonJourneyPlanRequest();
        request.sPoiId = sPoiId;
        IRemoteBaseListener mtopListener = new IRemoteBaseListener(){

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The response data is read as a JourneyCardDataModel, and mCardType is forced to
                // 20, which lets showJourneyCard install the journey adapter. When lists are
                // non-empty, the first plan and its first day start selected.
                if (baseOutDo instanceof CommonJourneyPlanNet.CommonJourneyPlanResponse){
                    JourneyCardDataModel model = (JourneyCardDataModel) baseOutDo.getData();
                    model.mCardType = 20;
                    List<JourneyCardDataModel.JourneyPlansBean> journeyPlans = model.journeyPlans;
                    if (journeyPlans != null && journeyPlans.size() > 0){
                        model.selectedTypeIndex = 0;
                        JourneyCardDataModel.JourneyPlansBean journeyPlansBean = model.journeyPlans.get(0);
                        List<JourneyCardDataModel.DayPlanDetailsBean> dayPlanDetails = journeyPlansBean.dayPlanDetails;
                        if ( dayPlanDetails != null && dayPlanDetails.size() > 0){
                            journeyPlansBean.selectedDaysIndex = 0;
                        }
                    }
                    // The callback runs before the model is cached, so an exception thrown there
                    // leaves the cache empty.
                    callBack.onJourneyDataReciece(model);
                    mJourneyCardDataModel = model;
                }else{
                    callBack.onFail(mtopResponse.getRetMsg());
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Error and system-error replies both pass the response's message to onFail.
                callBack.onFail(mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                callBack.onFail(mtopResponse.getRetMsg());
            }
        };
        CommonRemoteBusiness.createRequest(request).addListener(mtopListener).call(CommonJourneyPlanNet.CommonJourneyPlanResponse.class);
    }

    @Override
    public void showJourneyCard(JourneyCardDataModel journeyData, String poiId, final JourneyCardChangeListener mJourneyCardChangeListener) {
        if (journeyData == null){
            return;
        }
        if (!TextUtils.isEmpty(poiId)){
            journeyData = CommonMapJourneyUtils.findPlanId(journeyData,poiId);
        }
        if (mJourneyCardAdapter == null){
            mJourneyCardAdapter = new JourneyCardAdapter(mContext, new JourneyCardChangeListener() {
                @Override
                public void onTypeChange(int newType) {
                    if (mJourneyCardChangeListener != null){
                        mJourneyCardChangeListener.onTypeChange(newType);
                    }
                }
            });
        }
        if (mCurrentCardType != journeyData.mCardType){
            mCurrentCardType = journeyData.mCardType;
            mBottomCard.setCardAdapter(mJourneyCardAdapter);
        }
        mBottomCard.refreshCardData(journeyData);
        mBottomCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPoiCard(BaseCardDataModel cardData) {
        if (cardData == null){
            return;
        }
        if (mCurrentCardType != cardData.mCardType){
            mCurrentCardType = cardData.mCardType;
            if (cardData.mCardType == 19){
                if (mPoiCardAdapter == null){
                    mPoiCardAdapter = new PoiCardAdapter(mContext);
                }
                mBottomCard.setCardAdapter(mPoiCardAdapter);
            }else if (cardData.mCardType == 21){
                if (mHotelCardAdapter == null){
                    mHotelCardAdapter = new HotelCardAdapter(mContext);
                }
                mBottomCard.setCardAdapter(mHotelCardAdapter);
            }
        }
        // Data is pushed on every call, even when the adapter is unchanged.
        mBottomCard.refreshCardData(cardData);
        mBottomCard.setVisibility(View.VISIBLE);
    }

    public interface JourneyCardChangeListener{
        void onTypeChange(int newType);
    }

    public interface JourneyDataCallBack{
        void onJourneyDataReciece(JourneyCardDataModel data);
        void onFail(String msg);
    }
}
