package com.taobao.trip.commonbusiness.member;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the user's trip member status; isActive 0 means not (or no longer) a member.
 */
public class CheckMemberNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.member.getMemberInfo";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        private String hasDetail;
        private String hasPoint;

        public String getHasDetail() {
            return hasDetail;
        }

        public void setHasDetail(String hasDetail) {
            this.hasDetail = hasDetail;
        }

        public String getHasPoint() {
            return hasPoint;
        }

        public void setHasPoint(String hasPoint) {
            this.hasPoint = hasPoint;
        }
    }

    public static class Response extends BaseOutDo {
        private MemberInfo data;

        public void setData(MemberInfo data) {
            this.data = data;
        }

        @Override
        public MemberInfo getData() {
            return data;
        }
    }

    public static class MemberInfo implements Serializable {
        public int isActive;
    }
}
