package com.taobao.trip.commonbusiness.member;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the real name of the user's Alipay account, used to prefill the member name form.
 */
public class ZhifubaoCheckNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.member.getAlipayName";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }

    public static class Response extends BaseOutDo {
        private ZhiFuBaoCheckResponse data;

        public void setData(ZhiFuBaoCheckResponse data) {
            this.data = data;
        }

        @Override
        public ZhiFuBaoCheckResponse getData() {
            return data;
        }
    }

    public static class ZhiFuBaoCheckResponse implements Serializable {
        public String name;
    }
}
