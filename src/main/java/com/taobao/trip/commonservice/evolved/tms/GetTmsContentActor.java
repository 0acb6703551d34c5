/*
 * Answers getTmsContent fusion messages by fetching resources by their holder names.
 * processFusionMessage converts the bn parameter into a String[] and hands the message to
 * queryTmsContent. queryTmsContent builds a QueryTmsDataNet request and dispatches it on FusionBus
 * as an MTOP message. Its callback later writes the result or the error back into the original
 * message.
 */
package com.taobao.trip.commonservice.evolved.tms;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class GetTmsContentActor extends FusionActor {

    /**
     * Params: bn (String[]), issec (String), extraParams (String).
     * The response data is the JSON of the single requested resource, or the whole result for several.
     */
    private void queryTmsContent(final FusionMessage outMsg) {
        // When called through processFusionMessage, a single string has already been wrapped into
        // an array, so this cast holds.
        final String[] bns = (String[])outMsg.getParam("bn");
        // An empty array passes the null check in processFusionMessage and is rejected here with
        // error code 1.
        if (bns == null || bns.length == 0) {
            outMsg.setError(1, "params error", "参数bn为空");
            return;
        }

        String issec = (String)outMsg.getParam("issec");
        String extraParams = (String)outMsg.getParam("extraParams");
        QueryTmsDataNet.Request request = new QueryTmsDataNet.Request();
        request.setResourceHolderNames(bns);
        // A null or empty extraParams leaves the request's default in place.
        if (!TextUtils.isEmpty(extraParams)) {
            request.setExtraParams(extraParams);
        }

        MTopNetTaskMessage<QueryTmsDataNet.Request> msg = new MTopNetTaskMessage<QueryTmsDataNet.Request>(request, QueryTmsDataNet.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object o) {
                // Unwraps the response to its data. Anything else becomes null, which onFinish
                // treats as an empty result.
                if (o instanceof QueryTmsDataNet.Response) {
                    return ((QueryTmsDataNet.Response)o).getData();
                }
                return null;
            }
        };

        // issec is forwarded only when it equals "1"; any other value is dropped.
        if (TextUtils.equals("1", issec)) {
            msg.setParam("issec", "1");
        }

        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                try {
                    JSONObject _data = (JSONObject)fusionMessage.getResponseData();
                    if (_data == null || _data.size() == 0) {
                        outMsg.setResponseData(null);
                        return;
                    }
                    // With one name, only that key's JSON is returned, or "" if the key is absent.
                    // For example, bn {"a"} with data {"a":{...},"b":{...}} yields just a's
                    // object.
                    if (bns.length == 1) {
                        JSON data = _data.getJSONObject(bns[0]);
                        outMsg.setResponseData(data == null ? "" : data.toJSONString());
                        return;
                    }
                    if (bns.length > 1) {
                        outMsg.setResponseData(_data.toJSONString());
                        return;
                    }
                } catch (Throwable t) {
                    outMsg.setResponseData(null);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                outMsg.setError(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg(), fusionMessage.getErrorDesp());
            }
        });

        // outMsg is filled in later by the callbacks above, not by the time this method returns.
        FusionBus.getInstance().dispatch(msg);
    }

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        // bn may be a single string or a string array; anything else is a parameter error.
        Object bnObj = fusionMessage.getParam("bn");
        if (bnObj == null) {
            fusionMessage.setError(1, "params error", "参数bn为空");
            return false;
        }

        // For example, "banner" becomes {"banner"} and is written back into the message before
        // querying.
        if (bnObj instanceof CharSequence) {
            fusionMessage.setParam("bn", new String[] {bnObj.toString()});
            queryTmsContent(fusionMessage);
        } else if (bnObj instanceof String[]) {
            queryTmsContent(fusionMessage);
        } else {
            fusionMessage.setError(1, "params error", "bn参数类型不正确");
        }
        // Returns false on every path, including after a query was dispatched.
        return false;
    }
}
