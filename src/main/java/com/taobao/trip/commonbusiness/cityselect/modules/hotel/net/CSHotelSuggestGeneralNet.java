/*
 * Describes one remote query keyed by a city code, and sends it. getGeneralRequest wraps a
 * CSSuggestGeneralRequest in an MTopNetTaskMessage typed to CSSuggestGeneralResponse, attaches the
 * caller's callback and dispatches it on the shared FusionBus, so the resulting list of
 * CityEntryData reaches the caller only through that callback.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.net;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSHotelSuggestGeneralNet {

    public static class CSSuggestGeneralRequest implements IMTOPDataObject {
        /**
         * API_NAME and VERSION select the remote endpoint; cityCode is the only per-call input and
         * must be set by the caller before sending.
         */
        public String API_NAME = "mtop.trip.hotel.suggestGeneralHotCityInSameCountry";
        public String VERSION = "1.0";
        public String cityCode;
    }

    public static class CSSuggestGeneralData implements Serializable {
        private List<CityEntryData> result;
        public List<CityEntryData> getResult() {
            return result;
        }

        public void setResult(List<CityEntryData> result) {
            this.result = result;
        }
    }

    public static class CSSuggestGeneralResponse extends BaseOutDo {
        private CSSuggestGeneralData data;

        public void setData(CSSuggestGeneralData data) {
            this.data = data;
        }

        @Override
        public CSSuggestGeneralData getData() {
            return data;
        }
    }

    /**
     * Returns at once; the callback is attached before dispatch so it is already in place when the
     * bus handles the message.
     */
    public static void getGeneralRequest(CSSuggestGeneralRequest request, FusionCallBack
            callBack) {
        FusionMessage message = new MTopNetTaskMessage<>
                (request, CSSuggestGeneralResponse.class);
        message.setFusionCallBack(callBack);
        FusionBus.getInstance().dispatch(message);
    }
}
