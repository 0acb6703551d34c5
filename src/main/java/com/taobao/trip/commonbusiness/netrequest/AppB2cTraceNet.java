package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reports that this device was installed through a promotion channel (pid).
 */
public class AppB2cTraceNet {

    public static class AppB2cTraceRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.tripwu.appB2cTrace";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public long buyerId;
        public String uTdId;
        public String pid;
        public String invokerId;
        public long b2cId;
    }

    public static class AppB2cTraceData implements Serializable {
        private static final long serialVersionUID = 5290365117318420853L;

        public boolean success;

        @Override
        public String toString() {
            return "AppB2cTraceData [success=" + success + "]";
        }
    }

    public static class AppB2cTraceResponse extends BaseOutDo {
        private AppB2cTraceData data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(AppB2cTraceData data) {
            this.data = data;
        }
    }
}
