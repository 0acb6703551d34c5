/*
 * Wraps one MTOP request object together with the class its response should be parsed into. Every
 * parameter goes both into the inherited params map and onto the same-named field of the request,
 * by reflection. The request comes either from the caller or, with the class-based constructor,
 * from a reflective no-argument instantiation. The cache config is created lazily and bound to
 * whatever request is held at that moment, so obtaining it while the request is still null binds
 * it to null.
 */
package mivevan.android.fusion.mtop.msg;

import android.util.Log;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.fusion.mtop.cache.ZenvelixCacheConfig;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import app.bridge.PrefixedBuilderFactory;
import app.bridge.StringCharAppender;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONException;

public class MTopNetTaskMessage<T extends IMTOPDataObject> extends NetTaskMessage<T> {


    private static final long serialVersionUID = 6462461344896636375L;
    private T mRequest;

    /**
     * Set only by the class-based constructor, which initRequest needs to instantiate the request;
     * with the other constructors it stays null.
     */
    private Class<?> mRequestClassType;

    /**
     * Response type given by every constructor and exposed through getOutputClassType; this class
     * only stores it.
     */
    private Class<?> mOutputClassType;
    //自定义缓存相关内容
    private ZenvelixCacheConfig mZenvelixCacheConfig;

    //是否为预请求
    private boolean mPrefetchFlag;

    /**
     * Held and returned by reference exactly as set; null until setDynamicParams is called.
     */
    private Map<String, String> dynamicParamsMap = null;

    public MTopNetTaskMessage(Class<? extends IMTOPDataObject> requestClass, Class<? extends BaseOutDo> outputClass) {
        this.mRequestClassType = requestClass;
        this.mOutputClassType = outputClass;
        // Instantiates the request at once so setParam can write fields onto it right after
        // construction.
        initRequest();
    }

    public MTopNetTaskMessage(T mRequest, Class<?> mOutputClassType) {
        this.mRequest = mRequest;
        this.mOutputClassType = mOutputClassType;
    }

    public MTopNetTaskMessage(T mRequest, Class<?> mOutputClassType, boolean isAutoLoginRefresh) {
        this.mRequest = mRequest;
        this.mOutputClassType = mOutputClassType;
        this.setIsAutoLoginRefresh(isAutoLoginRefresh);
    }

    /**
     * Creates the request through the class's no-argument constructor; on an instantiation or
     * access failure it only logs, leaving mRequest unchanged, and the cast to T is unchecked
     * until the object is used as T.
     */
    private void initRequest() {
        try {
            mRequest = (T) mRequestClassType.newInstance();
        } catch (InstantiationException e) {
            Log.w("StackTrace", e);
        } catch (IllegalAccessException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Forwards to setParam, so string params added this way also land on the request object's
     * fields.
     */
    @Override
    public void addParams(String key, String value) {
        setParam(key, value);
    }

    public Object convertToNeedObject(Object object) {
        return object;
    }

    @Override
    public T parseNetTaskResponse(String responseText) throws JSONException, TBException {
        return null;
    }

    public Map<String, String> getDynamicParams() {
        return dynamicParamsMap;
    }

    public ZenvelixCacheConfig getZenvelixCacheConfig() {
        // Created once on first use; later calls return the same instance without rebinding it to
        // the current request.
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
            mZenvelixCacheConfig.setmRequest(mRequest);
        }
        return mZenvelixCacheConfig;
    }

    public Class<?> getOutputClassType() {
        return mOutputClassType;
    }

    //是否为预请求
    public boolean getPrefetchFlag() {
        return this.mPrefetchFlag;
    }

    public T getRequest() {
        return mRequest;
    }

    public Object getTestObject() {
        return null;
    }

    @Override
    protected void initServiceAndActor() {
        this.setServiceAndActor("networkService", "defaultMTopAyncActor");
    }

    public void setDynamicParams(Map<String, String> dynamicParams) {
        this.dynamicParamsMap = dynamicParams;
    }

    public void setZenvelixCacheConfig(ZenvelixCacheConfig cacheConfig) {
        this.mZenvelixCacheConfig = cacheConfig;
        // A null argument is replaced by a fresh config, and in either case the current request is
        // attached to it.
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
        }
        mZenvelixCacheConfig.setmRequest(mRequest);
    }

    /**
     * 相比于NetTaskMessage， MTopNetTaskMessage会把params反射到mRequest中，方便使用
     */
    @Override
    public void setParam(String key, Object value) {
        // The map entry is written before reflection, so it stays recorded even if the field write
        // fails.
        mParams.put(key, value);
        this.setValue(key, value);
    }

    public void setPrefetchFlag(boolean prefetchFlag) {
        this.mPrefetchFlag = prefetchFlag;
    }

    public void setValue(String fieldName, Object value) {
        // Covers a message whose request was never created or whose earlier instantiation failed.
        if (mRequest == null) {
            initRequest();
        }
        // fieldName names the field on the request object.
        ReflectionUtils.setFieldValue(mRequest, fieldName, value);
        UniApi.getLogger().d("MTopNetTaskMessage", mRequest.toString());
    }

    @Override
    public String toString() {
        // Renders as MTopNetTaskMessage{mRequest=..., mRequestClassType=...,
        // mOutputClassType=...}, writing the word null for each absent field instead of calling
        // toString on it.
        StringBuilder builder = PrefixedBuilderFactory.newBuilder("MTopNetTaskMessage{mRequest=");
        builder = builder.append(mRequest == null ? "null" : mRequest.toString())
                .append(", mRequestClassType=");
        builder = builder.append(mRequestClassType == null ? "null" : mRequestClassType.toString())
                .append(", mOutputClassType=");
        String outputClassType = mOutputClassType != null ? mOutputClassType.toString() : "null";
        return StringCharAppender.appendStringAndChar(builder, outputClassType, '}');
    }
}
