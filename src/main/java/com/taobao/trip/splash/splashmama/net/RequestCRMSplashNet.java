/*
 * Request and response types for the splash resource-list API named by Request.API_NAME. Unlike
 * the decision request, it sends no device id or strategy list, only the source and device data,
 * and the response holds a SplashNetModel.
 */
package com.taobao.trip.splash.splashmama.net;

import com.taobao.trip.splash.splashmama.model.SplashDeviceData;
import com.taobao.trip.splash.splashmama.model.SplashNetModel;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestCRMSplashNet {
    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.zenvelix.crm.screen.allResource";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public long positionId = 74L;
        public String source;
        public SplashDeviceData extParams; //设备扩展属性

    }

    public static class Response extends BaseOutDo {
        /**
         * Stays null until setData is called.
         */
        private SplashNetModel data;

        public void setData(SplashNetModel data) {
            this.data = data;
        }

        @Override
        public SplashNetModel getData() {
            return data;
        }
    }
}
