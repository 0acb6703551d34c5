/*
 * Builds an MTOP request for the hotel resource block of a page and sends it on the FusionBus.
 * getHotelPageSource copies its arguments into a Request and pairs it with Response.class in an
 * MTopNetTaskMessage. It then attaches the caller's callback and dispatches the message. The reply
 * is read into Response, whose data wraps a HotelSourceData one level down.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.net;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.hotelpagesource.HotelSourceBizType;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the hotel resource block of a business page.
 */
public class HotelPageSourceNet {

    /**
     * The upper-case fields name the gateway API and its options; the lower-case fields carry this
     * page's values.
     */
    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.hotel.pageSource";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String pageSpm;
        public String bizType;
        public String bizExt;
        /**
         * The caller's extra parameters as JSON text.
         */
        public String params;
    }

    public static class Response extends BaseOutDo {
        private HotelPageSourceData data;

        public void setData(HotelPageSourceData data) {
            this.data = data;
        }

        @Override
        public HotelPageSourceData getData() {
            return data;
        }
    }

    /**
     * Response.data holds this wrapper, so callers reach the block through
     * getData().getHotelPageSourceData().
     */
    public static class HotelPageSourceData implements Serializable {
        private HotelSourceData hotelPageSourceData;

        public HotelSourceData getHotelPageSourceData() {
            return hotelPageSourceData;
        }

        public void setHotelPageSourceData(HotelSourceData hotelPageSourceData) {
            this.hotelPageSourceData = hotelPageSourceData;
        }
    }

    public static void getHotelPageSource(String pageSpm, HotelSourceBizType bizType, String bizExt, JSONObject jsonParams, FusionCallBack callBack) {
        Request request = new Request();
        request.pageSpm = pageSpm;
        // A null bizType is sent as null instead of failing; otherwise its getValue() string is
        // sent.
        request.bizType = bizType == null ? null : bizType.getValue();
        request.bizExt = bizExt;
        // The parameters travel as one JSON string built by toJSONString; a null object stays
        // null.
        request.params = jsonParams == null ? null : jsonParams.toJSONString();
        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<>(request, Response.class);
        // The callback goes onto the message before dispatch, so it travels with the message the
        // bus receives.
        message.setFusionCallBack(callBack);
        FusionBus.getInstance().dispatch(message);
    }
}
