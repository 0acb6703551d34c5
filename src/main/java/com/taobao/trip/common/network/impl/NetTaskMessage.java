package com.taobao.trip.common.network.impl;

import com.taobao.trip.common.api.FusionMessage;

import mivevan.android.fusion.mtop.msg.RequestParams;

import java.util.HashMap;

import org.json.JSONException;

/**
 * A network request sent through the fusion bus: a plain HTTP request to a url, or (for the mtop
 * subclass) an API of the gateway. The actor parses the response with parseNetTaskResponse.
 */
public abstract class NetTaskMessage<T> extends FusionMessage {
    private static final long serialVersionUID = 1L;

    public enum HTTP_TYPE {
        HTTP_TYPE_GET, HTTP_TYPE_POST, HTTP_TYPE_PATCH
    }

    protected boolean mIsTaoBaoApi;
    protected String mRequestBaseUrl;
    protected String mApiName;
    protected String mVersion;
    protected HTTP_TYPE mHttpType = HTTP_TYPE.HTTP_TYPE_GET;
    private boolean mNeedEcode;
    private boolean mNeedSession;
    private boolean mIsAutoLoginRefresh;
    private boolean mFromCache;
    private long mCacheTime;
    private byte[] mPostData;
    private final HashMap<String, String> mHeaders = new HashMap<String, String>();
    private final RequestParams mRequestParams = new RequestParams();

    public NetTaskMessage() {
        initServiceAndActor();
    }

    public NetTaskMessage(String requestBaseUrl, String apiName) {
        this(requestBaseUrl, apiName, HTTP_TYPE.HTTP_TYPE_GET);
    }

    public NetTaskMessage(String requestBaseUrl, String apiName, HTTP_TYPE httpType) {
        initServiceAndActor();
        mRequestBaseUrl = requestBaseUrl;
        mApiName = apiName;
        mHttpType = httpType;
    }

    /**
     * version names the API version, or the cache config of a plain request; the flag is kept by
     * the subclass that needs it.
     */
    public NetTaskMessage(String requestBaseUrl, String apiName, String version, HTTP_TYPE httpType, boolean flag) {
        this(requestBaseUrl, apiName, httpType);
        mVersion = version;
    }

    /**
     * Plain requests go to the "defaultNetTaskActor" of "networkService".
     */
    public void initServiceAndActor() {
        setServiceAndActor("networkService", "defaultNetTaskActor");
    }

    public abstract T parseNetTaskResponse(String response) throws JSONException, TBException;

    public void addParams(String key, String value) {
        mRequestParams.put(key, value);
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public byte[] getPostData() {
        return mPostData;
    }

    public HTTP_TYPE getHttpType() {
        return mHttpType;
    }

    public String getRequestBaseUrl() {
        return mRequestBaseUrl;
    }

    public String getmApiName() {
        return mApiName;
    }

    public String getmVersion() {
        return mVersion;
    }

    public boolean isTaoBaoApi() {
        return mIsTaoBaoApi;
    }

    public boolean needEcode() {
        return mNeedEcode;
    }

    public boolean needSession() {
        return mNeedSession;
    }

    public boolean IsAutoLoginRefresh() {
        return mIsAutoLoginRefresh;
    }

    public void setIsAutoLoginRefresh(boolean isAutoLoginRefresh) {
        mIsAutoLoginRefresh = isAutoLoginRefresh;
    }

    /**
     * Set when the response came from the offline cache, saved at cacheTime.
     */
    public void setFromCache(boolean fromCache) {
        mFromCache = fromCache;
    }

    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }
}
