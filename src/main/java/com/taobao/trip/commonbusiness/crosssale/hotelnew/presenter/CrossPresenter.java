/*
 * Loads cross-sale page resources for a view. fetchData packs the request parameters into an MTop
 * request and dispatches it on the FusionBus. The callback then hands the parsed page data, or
 * null on failure, to the IView given at construction.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.ui.IView;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

/**
 * 作为通用层,承载入参和出参的转换
 */
public class CrossPresenter implements IPresenter{

    private IView mView;

    public CrossPresenter(IView mView) {
        this.mView = mView;
    }

    @Override
    public void fetchData(RequestParams params){
        HotelCrossPagResourcesNet.HotelCrossPagResourcesRequest request = new HotelCrossPagResourcesNet.HotelCrossPagResourcesRequest();
        // sceneCode, business and the two cross order ids are sent together as one JSON string in
        // extParams, while spm and positionSpms are set as separate request fields.
        JSONObject object = new JSONObject();
        object.put("sceneCode", params.sceneCode);
        object.put("business",params.business);
        object.put("crossTpOrderId",params.crossTpOrderId);
        object.put("crossOrderId",params.crossOrderId);
        request.extParams = object.toJSONString();
        request.spm = params.spm;
        request.positionSpms = params.positionSpms;

        FusionMessage message = new MTopNetTaskMessage<HotelCrossPagResourcesNet.HotelCrossPagResourcesRequest>(request, HotelCrossPagResourcesNet.HotelCrossPageResourcesResponse.class);
        message.setFusionCallBack(new FusionCallBack(){
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if(mView != null){
                    // Failure reaches the view as renderView(null), the only path here that passes
                    // it null.
                    mView.renderView(null);
                }
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // A missing response or missing data returns without calling renderView, so the
                // view gets no call at all in those cases.
                if(message == null || message.getResponseData() == null){
                    return;
                }
                // The cast matches the response class passed when the message was built.
                HotelCrossPagResourcesNet.HotelCrossPageData data = ((HotelCrossPagResourcesNet.HotelCrossPageResourcesResponse) message.getResponseData()).getData();
                if(data == null){
                    return;
                }
                if(mView != null){
                    mView.renderView(data);
                }
            }
        });
        FusionBus.getInstance().dispatch(message);
    }
}
