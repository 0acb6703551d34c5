package com.taobao.trip.commonbusiness.guesslikev2.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the guess-you-like list: the first load brings the global tab info and the default
 * tab's cards, a single tab's load brings only that tab's cards.
 */
public class GuessLikeNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.guessyoulike.list";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String bizType;
        public boolean initGuessYouLike;
        /**
         * The tab's algorithm params as JSON text.
         */
        public String algoParams;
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

    private static void request(GuessListRequestParams params, FusionCallBack callBack) {
        Request request = new Request();
        request.bizType = params.bizType;
        request.initGuessYouLike = params.initGuessYouLike;
        request.algoParams = params.algoParams == null ? null : params.algoParams.toJSONString();
        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<>(request, Response.class);
        message.setFusionCallBack(callBack);
        FusionBus.getInstance().dispatch(message);
    }

    public static void requestGuessYouLike(Context context, GuessListRequestParams params, FusionCallBack callBack) {
        request(params, callBack);
    }

    public static void requestSingleGuessYouLike(Context context, GuessListRequestParams params, FusionCallBack callBack) {
        request(params, callBack);
    }
}
