package com.taobao.trip.commonbusiness.member;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Activates the trip membership under the given name; isSuccess 1 means activated, otherwise desc
 * says why not.
 */
public class MemberActivivateNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.member.activateMember";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String name;
    }

    public static class Response extends BaseOutDo {
        private MemberActivateResponse data;

        public void setData(MemberActivateResponse data) {
            this.data = data;
        }

        @Override
        public MemberActivateResponse getData() {
            return data;
        }
    }

    public static class MemberActivateResponse implements Serializable {
        public int isSuccess;
        public String desc;
    }
}
