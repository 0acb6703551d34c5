/*
 * Sends one whitelist-check MTOP request through FusionBus and reports the outcome to the caller's
 * FeedbackRequestCallback. The request object carries only its API name, version and two flags.
 * The response is parsed as Response and unwrapped to PopFeedbackData before the callback sees the
 * message.
 */
package com.taobao.trip.commonbusiness.popfeedback.net;

import android.content.Context;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PopFeedbackNet {
    /**
     * Response wrapper whose data field holds the payload; convertToNeedObject below returns that
     * payload in place of the whole response.
     */
    private static class Response extends BaseOutDo {
        private PopFeedbackData data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(PopFeedbackData data) {
            this.data = data;
        }
    }

    private static class PopFeedbackRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tripq.issueFeedback.checkInWhitelist";
        public String VERSION = "1.0";

        public boolean NEED_ECODE = true;

        public boolean NEED_SESSION = true;
    }

    /**
     * Payload handed to callers, holding a single string field.
     */
    public static class PopFeedbackData implements Serializable {
        private static final long serialVersionUID = 1024112466818798384L;
        public String model;
    }

    public interface FeedbackRequestCallback {
        void onFailed(FusionMessage message);

        void onFinish(FusionMessage message);
    }

    /**
     * Dispatch is asynchronous, so the result arrives only through the callback. The callback is
     * used without a null check and must be non-null.
     */
    public static void request(Context context, FeedbackRequestCallback callback) {
        PopFeedbackRequest request = new PopFeedbackRequest();
        FusionMessage message = new MTopNetTaskMessage<PopFeedbackRequest>(request, Response.class) {
            private static final long serialVersionUID = -141809266697499547L;

            @Override
            public Object convertToNeedObject(Object o) {
                // Unwraps the response so the message's result is the PopFeedbackData rather than
                // the Response wrapper. Any other object falls back to the default conversion.
                if(o instanceof Response) {
                    return  ((Response) o).getData();
                }
                return super.convertToNeedObject(o);
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                // The base handling runs before the caller's callback is invoked, in both
                // callbacks.
                super.onFailed(message);
                callback.onFailed(message);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                callback.onFinish(message);
            }
        });
        FusionBus.getInstance().dispatch(message);

    }


}
