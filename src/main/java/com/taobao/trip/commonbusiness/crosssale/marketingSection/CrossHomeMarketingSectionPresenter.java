/*
 * Requests marketing-section data for one business type and passes the result back to the view it
 * was built with. fetchData copies bizType into a request object and wraps it in an
 * MTopNetTaskMessage typed to the response class. It then attaches a callback and dispatches the
 * message through the FusionBus singleton. Failure makes the view render null; finish renders only
 * non-null data.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import android.content.Context;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class CrossHomeMarketingSectionPresenter {
    private Context mContext;
    private CrossHomeMarketingSectionView mView;

    /**
     * The argument is cast straight to CrossHomeMarketingSectionView, so any other type throws
     * ClassCastException here; null is accepted and makes both callbacks skip rendering.
     */
    public CrossHomeMarketingSectionPresenter(Object mView) {
        this.mView = (CrossHomeMarketingSectionView) mView;
    }

    public void fetchData(marketingSectionRequestParams marketingSectionRequestParams) {
        CrossHomeMarketingSectionNet.FlightHomeToolbarRequest reqData = new CrossHomeMarketingSectionNet.FlightHomeToolbarRequest();
        reqData.bizType = marketingSectionRequestParams.bizType;
        FusionMessage netTaskMessage = new MTopNetTaskMessage<>(reqData, CrossHomeMarketingSectionNet.CrossHomeMarketingSectionResponse.class);
        netTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                if (CrossHomeMarketingSectionPresenter.this.mView != null) {
                    // Passing null makes renderView's type check fail, so the whole section is set
                    // to GONE.
                    CrossHomeMarketingSectionPresenter.this.mView.renderView((CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData) null);
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                    CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData data = ((CrossHomeMarketingSectionNet.CrossHomeMarketingSectionResponse) fusionMessage.getResponseData()).getData();
                    // A finished response with null data leaves the view untouched, so whatever it
                    // showed before stays on screen.
                    if (data != null && CrossHomeMarketingSectionPresenter.this.mView != null) {
                        CrossHomeMarketingSectionPresenter.this.mView.renderView(data);
                    }
                }
            }
        });
        FusionBus.getInstance().dispatch(netTaskMessage);
    }
}
