package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reports a tap on a cross-marketing entry that carries an award action, so the server can grant
 * it.
 */
public class AwardNet {

    public static class AwardNetRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.crossmarketing.award";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        /**
         * The entry's action, as the server gave it.
         */
        private String actionParam;

        public String getActionParam() {
            return actionParam;
        }

        public void setActionParam(String actionParam) {
            this.actionParam = actionParam;
        }
    }

    public static class AwardData implements Serializable {
        private static final long serialVersionUID = 2675438820104315296L;

        public boolean success;
    }

    public static class AwardNetResponse extends BaseOutDo {
        private AwardData data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(AwardData data) {
            this.data = data;
        }
    }
}
