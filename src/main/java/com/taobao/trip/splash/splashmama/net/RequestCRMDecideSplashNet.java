/*
 * Request and response types for the splash decision API named by Request.API_NAME. The request
 * carries the device id, the per-strategy identifiers copied from the local cache and extra device
 * data. The response only holds the decided SplashDecideModel, which the decision message classes
 * unwrap in convertToNeedObject.
 */
package com.taobao.trip.splash.splashmama.net;

import com.taobao.trip.splash.splashmama.model.SplashCacheData;
import com.taobao.trip.splash.splashmama.model.SplashDecideModel;
import com.taobao.trip.splash.splashmama.model.SplashDeviceData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestCRMDecideSplashNet {
    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.zenvelix.crm.screen.predict";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public long positionId = 74L;
        public String deviceUid; // 设备ID
        public List<SplashCacheData.SplashCacheIdentify> strategyList; // 广告已播次数
        public String source;
        public SplashDeviceData extParams; // 设备扩展属性

    }

    public static class Response extends BaseOutDo {
        /**
         * Null until setData is called; getData returns it unchanged.
         */
        private SplashDecideModel data;

        public void setData(SplashDecideModel data) {
            this.data = data;
        }

        @Override
        public SplashDecideModel getData() {
            return data;
        }
    }
}
