package com.taobao.trip.commonbusiness.ui.ask.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The camera page guide: the explain page URL and the guide texts, as JSON text.
 */
public class AskCameraGuideMtop {

    /**
     * The payload stays a raw String; callers parse it themselves.
     */
    public static class Response extends BaseOutDo {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public static final String API_NAME = "mtop.alitrip.zenvelix.channel.ai.plan.photo.camera.guide";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
    }
}
