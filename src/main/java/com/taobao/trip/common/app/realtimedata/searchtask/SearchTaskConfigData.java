/*
 * Holds the payload of the task-config query: a fastjson JSONObject result and a needRetry flag
 * kept as a String, not a boolean. SearchTaskConfigRequest.Response exposes it through getData,
 * and it is Serializable so it can be stored or passed as a whole.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class SearchTaskConfigData implements Serializable {

    public static transient volatile IpChange $ipChange;

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the field layout
     * still matches.
     */
    private static final long serialVersionUID = -3627820288334023865L;
    private JSONObject resultData;
    /**
     * needRetry is kept as raw text, and null means the response did not set it. Callers must
     * compare the string themselves.
     */
    private String needRetry;

    static {
        ReportUtil.a(1356370204);
        ReportUtil.a(1028243835);
    }

    public JSONObject getResultData() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (JSONObject)$ipChange.ipc$dispatch("getResultData.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
        }
        return resultData;
    }

    /**
     * The object passed in is stored as is, not copied.
     */
    public void setResultData(JSONObject resultData) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setResultData.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, resultData});
            return;
        }
        this.resultData = resultData;
    }

    public String getNeedRetry() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getNeedRetry.()Ljava/lang/String;", new Object[]{this});
        }
        return needRetry;
    }

    public void setNeedRetry(String needRetry) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setNeedRetry.(Ljava/lang/String;)V", new Object[]{this, needRetry});
            return;
        }
        this.needRetry = needRetry;
    }
}
