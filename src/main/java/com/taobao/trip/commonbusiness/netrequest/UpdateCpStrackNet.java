package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Binds this device's promotion track to the signed-in user. Needs a session.
 */
public class UpdateCpStrackNet {

    public static class UpdateCpStrackRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.tripwu.updateCpStrack";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String sid;
        public String utdid;
    }

    public static class UpdateCpStrackData implements Serializable {
        private static final long serialVersionUID = -7716284109245187693L;

        public boolean success;

        @Override
        public String toString() {
            return "UpdateCpStrackData [success=" + success + "]";
        }
    }

    public static class UpdateCpStrackResponse extends BaseOutDo {
        private UpdateCpStrackData data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(UpdateCpStrackData data) {
            this.data = data;
        }
    }
}
