package com.taobao.trip.commonbusiness.commonrate.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Likes (marks as helpful) one target, such as a rate.
 */
public class OperateLikeNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.social.like.operateLike";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        /**
         * Business the target belongs to.
         */
        public int namespace;
        public long targetId;
        /**
         * Where the like was given.
         */
        public String origin;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -4108715352263108146L;

        public boolean result;
    }
}
