/*
 * Response type for the CRM page-resources call. Its payload is kept as a raw fastjson JSONObject
 * behind getData and setData, and ipc$super and rethrow$ only handle failed dispatch.
 */
package com.taobao.trip.common.app.screenshot.net;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FShareResponseCrm extends BaseOutDo implements IMTOPDataObject {

    public static transient volatile IpChange $ipChange;

    private JSONObject data;

    static {
        ReportUtil.a(-694942172);
        ReportUtil.a(-350052935);
    }

    /**
     * Overrides getData with a JSONObject return type. It returns null until setData has stored a
     * payload.
     */
    @Override
    public JSONObject getData() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (JSONObject)$ipChange.ipc$dispatch("getData.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
        }
        return data;
    }

    /**
     * The JSONObject is stored by reference, so later changes to it by the caller show up through
     * getData.
     */
    public void setData(JSONObject data) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setData.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    /**
     * No signature is ever matched. Each call throws an InstantReloadException that reports the
     * signature, its hash code and this class path, and routes it through rethrow$.
     */
    public static Object ipc$super(FShareResponseCrm crm, String methodSignature, Object... args) {
        try {
            methodSignature.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/trip/common/app/screenshot/net/FShareResponseCrm"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Since T is erased, the throw compiles without declaring any checked type, and the actual
     * Throwable passes through unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
