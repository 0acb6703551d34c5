package mivevan.android.fusion.mtop.msg;

import mivevan.android.fusion.FusionMessage;

import org.json.JSONException;

import java.util.HashMap;

/**
 * A network request sent over the fusion bus. Each subclass routes itself to its service and actor
 * in initServiceAndActor, which runs when the message is built.
 */
public abstract class NetTaskMessage<T> extends FusionMessage {
    private static final long serialVersionUID = 1L;

    public enum HTTP_TYPE {
        HTTP_TYPE_GET,
        HTTP_TYPE_POST,
        HTTP_TYPE_PATCH
    }

    private HTTP_TYPE httpType = HTTP_TYPE.HTTP_TYPE_GET;
    private boolean isAutoLoginRefresh = false;
    private HashMap<String, String> headers = new HashMap<String, String>();
    private boolean fromCache;
    private long cacheTime;

    public NetTaskMessage() {
        initServiceAndActor();
    }

    protected abstract void initServiceAndActor();

    public abstract void addParams(String key, String value);

    public abstract T parseNetTaskResponse(String responseText) throws JSONException, TBException;

    public HTTP_TYPE getHttpType() {
        return httpType;
    }

    public void setHttpType(HTTP_TYPE httpType) {
        this.httpType = httpType;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Whether the response was served from a local cache rather than the network.
     */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * When the cached response was stored, in milliseconds.
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public boolean IsAutoLoginRefresh() {
        return isAutoLoginRefresh;
    }

    public void setIsAutoLoginRefresh(boolean isAutoLoginRefresh) {
        this.isAutoLoginRefresh = isAutoLoginRefresh;
    }
}
