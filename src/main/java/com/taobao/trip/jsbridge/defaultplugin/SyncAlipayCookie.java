/*
 * Fetches login cookies over MTOP for a web page and copies them into the web view through
 * H5Utils.syncCookies. execute builds a GetAlipayCookiesRequest and wraps it in an
 * MTopNetTaskMessage whose convertToNeedObject unwraps a GetAlipayCookiesResponse into its
 * GetAlipayCookiesBean. It attaches a FusionCallBack and posts the message on the FusionBus. The
 * page hears back later: success once the bean's returnValue cookies are synced, or an error
 * string on failure or an empty result. Each method first checks its static $ipChange field and,
 * when it holds an IpChange, forwards the call through ipc$dispatch instead of running the local
 * body.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.util.H5Utils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import java.util.Arrays;

public class SyncAlipayCookie extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(508146954);
    }

    /**
     * Returns true as soon as the message is posted. The outcome reaches the page later through
     * callback, which both anonymous handlers capture as a final parameter. action and params are
     * not read on the local path.
     */
    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            GetAlipayCookiesRequest request = new GetAlipayCookiesRequest();
            // convertToNeedObject hands back the bean held by a GetAlipayCookiesResponse and null
            // for any other object. onFinish later casts the response data to GetAlipayCookiesBean
            // and treats null as an error.
            MTopNetTaskMessage<GetAlipayCookiesRequest> message = new MTopNetTaskMessage<GetAlipayCookiesRequest>(request, GetAlipayCookiesResponse.class) {
                public static transient volatile IpChange $ipChange;

                @Override
                public Object convertToNeedObject(Object obj) {
                    IpChange innerChange = $ipChange;
                    return (innerChange == null || !(innerChange instanceof IpChange)) ? obj instanceof GetAlipayCookiesResponse ? ((GetAlipayCookiesResponse) obj).getData() : null : innerChange.ipc$dispatch("convertToNeedObject.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, obj});
                }
            };
            message.setFusionCallBack(new FusionCallBack() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    IpChange innerChange = $ipChange;
                    if (innerChange == null || !(innerChange instanceof IpChange)) {
                        // Any response data carried by the failed message is passed on as is. Only
                        // when there is none is a CallBackResult built with errorMsg and
                        // errorCode, so the page always receives some error text from this branch.
                        Object responseData = fusionMessage.getResponseData();
                        if (responseData == null) {
                            CallBackResult result = new CallBackResult();
                            result.addData("errorMsg", fusionMessage.getErrorMsg());
                            result.addData("errorCode", Integer.valueOf(fusionMessage.getErrorCode()));
                            responseData = result;
                        }
                        LogHelper.d("GetAlipayCookiesResponse", "SyncAlipayCookie.onFailed:" + responseData);
                        callback.error(responseData.toString());
                        return;
                    }
                    innerChange.ipc$dispatch("onFailed.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    IpChange innerChange = $ipChange;
                    if (innerChange == null || !(innerChange instanceof IpChange)) {
                        // A null bean, or a bean whose returnValue is null, skips the sync and
                        // falls through to the "response == null" error below. code is read only
                        // for the log line.
                        GetAlipayCookiesBean bean = (GetAlipayCookiesBean) fusionMessage.getResponseData();
                        LogHelper.d("GetAlipayCookiesResponse", "SyncAlipayCookie.onFinish:" + (bean == null ? null : bean.code));
                        if (bean != null && bean.returnValue != null) {
                            // Arrays.asList wraps the cookie string array as a fixed-size list for
                            // H5Utils.syncCookies. Success is signalled only after that call
                            // returns.
                            H5Utils.syncCookies(SyncAlipayCookie.this.mContext, Arrays.asList(bean.returnValue));
                            callback.success();
                            return;
                        }
                        callback.error("response == null");
                        return;
                    }
                    innerChange.ipc$dispatch("onFinish.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                }
            });
            FusionBus.getInstance(null).sendMessage(message);
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callback})).booleanValue();
    }

    /**
     * MTOP request descriptor. API_NAME and VERSION name the remote API, and NEED_SESSION and
     * NEED_ECODE are both set to true. It carries no per-call parameters, so every request built
     * in execute is identical.
     */
    public static class GetAlipayCookiesRequest implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        public String API_NAME = "com.taobao.mtop.login.getAlipayCookies";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;

        static {
            ReportUtil.a(-1207310170);
            ReportUtil.a(-350052935);
        }
    }

    /**
     * Payload of the response. Of its fields, only returnValue (the strings handed to syncCookies)
     * and code (logged in onFinish) are read by this plugin.
     */
    public static class GetAlipayCookiesBean {
        public static transient volatile IpChange $ipChange;
        public String actionType;
        public String code;
        public String codeGroup;
        public String message;
        public String[] returnValue;

        static {
            ReportUtil.a(843164921);
        }
    }

    /**
     * Response envelope. getData returns whatever setData last stored, and that bean is what
     * convertToNeedObject passes on to onFinish.
     */
    public static class GetAlipayCookiesResponse extends BaseOutDo implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        private GetAlipayCookiesBean data;

        static {
            ReportUtil.a(1281024266);
            ReportUtil.a(-350052935);
        }

        @Override
        public Object getData() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? this.data : ipChange.ipc$dispatch("getData.()Ljava/lang/Object;", new Object[]{this});
        }

        public void setData(GetAlipayCookiesBean data) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.data = data;
            } else {
                ipChange.ipc$dispatch("setData.(Lcom/taobao/trip/jsbridge/defaultplugin/SyncAlipayCookie$GetAlipayCookiesBean;)V", new Object[]{this, data});
            }
        }
    }
}
