/*
 * Fetches the urgent tip message. fetchUrgentTip sends a Request with a fixed scene over
 * FusionBus, and the message unwraps the Response data. The finish callback parses that data with
 * UrgentTipModel.fromJson and hands the result to the listener. Only onFinish is overridden, so no
 * listener call comes from a failure callback.
 */
package mivevan.android.loginIml.tip;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 紧急提示接口
 */
public class UrgentTip {
    public static class Request implements IMTOPDataObject, Serializable {
        private static final long serialVersionUID = 1L;

        public String API_NAME = "mtop.zenvelix.hotel.hmsg.urgent.message";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;

        private String scene;

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }
    }


    /**
     * Holds the raw reply; getData returns what convertToNeedObject unwraps for the callback.
     */
    public static class Response extends BaseOutDo implements Serializable {
        private static final long serialVersionUID = 1L;

        private Object data;


        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    public static void fetchUrgentTip(final UrgentTipListener listener) {
        Request request = new Request();
        // Every request sends this same scene value.
        request.setScene("ebk_app_tips_urgent_message");
        FusionMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof Response) {
                    return ((Response) obj).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                try {
                    // A null listener still sends the request, and its result is dropped.
                    if (listener != null) {
                        Object data = fusionMessage.getResponseData();
                        // A reply that is not a JSONObject throws a ClassCastException, which is
                        // caught below, and the listener is not called.
                        JSONObject jsonObject = ((JSONObject) data);
                        // fromJson returns null when data is missing, so the listener can receive
                        // a null model.
                        UrgentTipModel model = UrgentTipModel.fromJson(jsonObject);
                        listener.onUrgentTipLoaded(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FusionBus.getInstance().dispatch(message);
    }
}
