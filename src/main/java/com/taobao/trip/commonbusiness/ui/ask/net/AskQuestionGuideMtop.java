/*
 * Describes one remote call: Request carries the API name, version, session id, picture
 * coordinates and picture URL plus two flags, and Response keeps its payload as a raw string.
 */
package com.taobao.trip.commonbusiness.ui.ask.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class AskQuestionGuideMtop {


    public AskQuestionGuideMtop() {
    }

    public static class Response extends BaseOutDo {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        /**
         * Overrides the base getter so callers receive the payload as the stored string.
         */
        @Override
        public String getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.alitrip.zenvelix.channel.ai.plan.photo.question.guide";
        public String VERSION = "1.0";
        public String sessionId;
        public String picLng;
        public String picLat;
        //图片地址
        public String picUrl;
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;


    }
}
