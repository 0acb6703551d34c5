// Replacement for the mtop gateway client's per-request network settings.
package mtopsdk.mtop.common;

import android.os.Handler;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MtopNetworkProp implements Serializable {
    private static final long serialVersionUID = 1L;

    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    public JsonTypeEnum jsonType;
    public int retryTimes = 0;
    public int socketTimeout = 0;
    public int connTimeout = 0;
    public boolean useWua = false;
    public String ttid;
    public String customDomain;
    public int bizId;
    public Map<String, String> requestHeaders;
    public Map<String, String> queryParameterMap;
    public transient Object reqContext;
    public transient Handler handler;

    public MethodEnum getMethod() {
        return method;
    }

    public void setMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public Map<String, String> getRequestHeaders() {
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
        }
        return requestHeaders;
    }
}
