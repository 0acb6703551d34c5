/*
 * Sends the seller private URL query through the same MTOP pattern as the general apply call.
 * requsetData pairs the Request with Response.class, attaches the FusionCallBack and dynamic
 * params parsed from a JSON string, and dispatches the message on the FusionBus. The payload is
 * read as a GeneralApplyBean, the same bean type the apply call returns.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon.net;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SellerprivateUrlNet implements Serializable {


    public static class Request implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.zenvelix.tripbp.wireless.query.sellerprivateurl";
        public String VERSION = "1.0";

    }

    public static class Response extends BaseOutDo implements Serializable {

        /**
         * Typed payload handed back by the getData override below, in place of the base class's
         * untyped data.
         */
        private GeneralApplyBean data;

        public void setData(GeneralApplyBean data) {
            this.data = data;
        }

        @Override
        public GeneralApplyBean getData() {
            return data;
        }
    }

    public static void requsetData(Request obj,
                                   FusionCallBack callBack, String poData) {
        try {

            MTopNetTaskMessage<Request> mTopNetTaskMessage = new MTopNetTaskMessage(
                    obj, Response.class);
            mTopNetTaskMessage.setFusionCallBack(callBack);
            // The dynamic params come from parsing poData, which has to be a JSON object for the
            // Map cast to hold.
            mTopNetTaskMessage.setDynamicParams((Map) JSON.parse(poData));
            FusionBus.getInstance().dispatch(mTopNetTaskMessage);
        } catch (Throwable e) {
            // A failure while building or dispatching ends here: it is logged, the method returns
            // normally, and the callback is not called from this method.
            UniApi.getLogger().e("SellerprivateUrlNet", e);
        }
    }

}
