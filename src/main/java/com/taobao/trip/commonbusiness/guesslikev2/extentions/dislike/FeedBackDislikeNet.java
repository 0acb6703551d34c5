package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the recommendation server which guess-you-like items the user does not like
 * (extParams: {"dislikeData":[{"id":..,"type":"1"|"2"}]}).
 */
public class FeedBackDislikeNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.guessyoulike.feedback";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public JSONObject extParams;
    }

    public static class Response extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
