/*
 * Declares the request, payload and response objects for an mtop call that fetches CPS info. The
 * request sends a channel and a device id. The response wraps a serializable CpsInfoData with
 * success, enable, reporting and degrade flags, the channel, a promotion id and a protect time.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetCpsInfoNet {
    public static class GetCpsInfoRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tripwu.getCpsInfo";
        public String VERSION = "1.0";
        public String channel;
        public String deviceId;
    }

    public static class CpsInfoData implements Serializable {

        /**
         * A fixed version id, so serialized CpsInfoData instances stay readable across builds as
         * long as their fields stay compatible.
         */
        private static final long serialVersionUID = 8814509175077061289L;

        /**
         * 是否获取CpsInfo成功
         */
        public boolean success;

        /**
         * 是否生效
         */
        public boolean enable;

        /**
         * CPS 渠道
         */
        public String channel;

        /**
         * 推广位ID
         */
        public String pid;

        /**
         * 是否要上报
         */
        public boolean shouldReport;

        /**
         * 是否降级
         */
        public boolean degrade;
        public int protectTime;

        @Override
        public String toString() {
            // protectTime is left out of this text, so logged output does not show it.
            return "CpsInfoData [success=" + success + ", enable=" + enable + ", channel=" + channel + ", pid=" + pid
                    + ", shouldReport=" + shouldReport + ", degrade=" + degrade + "]";
        }

    }

    public static class GetCpsInfoResponse extends BaseOutDo {
        private CpsInfoData data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(CpsInfoData data) {
            this.data = data;
        }
    }

}
