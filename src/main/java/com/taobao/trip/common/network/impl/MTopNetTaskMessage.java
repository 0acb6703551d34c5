/*
 * Wraps an MTOP request data object of type T together with the response class to use for it, and
 * routes the task to the networkService actor named in initServiceAndActor. The request is either
 * a prebuilt object from the caller or an instance made through the request class's no-argument
 * constructor. setParam and addParams record each key in the inherited mParams and write the same
 * value onto the request object by reflection. A dynamic parameter map, a prefetch flag and a
 * cache config tied to the current request travel alongside it, while the string-parsing hook
 * returns null.
 */
package com.taobao.trip.common.network.impl;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.network.netcache.ZenvelixCacheConfig;
import mivevan.android.common.utils.ReflectionUtils;
import com.taobao.trip.common.util.TLog;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONException;

/**
 * MTop 基类
 */
public class MTopNetTaskMessage<T extends IMTOPDataObject> extends NetTaskMessage<T> {
    /**
     * When a handler is set here, each guarded method forwards its call and arguments to it and
     * skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    private static final long serialVersionUID = 6462461344896636375L;
    /**
     * 动态参数Map
     */
    private Map<String, String> dynamicParamsMap = null;

    /**
     * MTopRequest
     */
    private T mRequest;

    /**
     * Request
     */
    private Class<?> mRequestClassType;

    /**
     * Response
     */
    private Class<?> mOutputClassType;

    /**
     * 预加载标记
     */
    private boolean mPrefetchFlag;

    /**
     * 缓存对象
     */
    private ZenvelixCacheConfig mZenvelixCacheConfig;

    static {
        ReportUtil.a(-1795333842);
    }

    /**
     * Instantiates the request at once from the request class, so that class needs an accessible
     * no-argument constructor; if instantiation fails, mRequest stays null.
     */
    public MTopNetTaskMessage(Class<? extends IMTOPDataObject> request, Class<? extends BaseOutDo> output) {
        this.mRequestClassType = request;
        this.mOutputClassType = output;
        initRequest();
    }

    /**
     * Uses the caller's request object as given, and mRequestClassType stays null on this path.
     */
    public MTopNetTaskMessage(T request, Class<?> output) {
        this.mRequest = request;
        this.mOutputClassType = output;
    }

    public MTopNetTaskMessage(T request, Class<?> output, boolean sessionTimeOutRelogin) {
        this.mRequest = request;
        this.mOutputClassType = output;
        // Here the sessionTimeOutRelogin argument is what sets the auto-login-refresh flag.
        this.setIsAutoLoginRefresh(sessionTimeOutRelogin);
    }

    @Override
    public void initServiceAndActor() {
        IpChange ipChange = $ipChange;
         if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initServiceAndActor.()V", new Object[]{this});
            return;
         }
        // Every instance is sent to the same service and actor names, whatever its request type.
        setServiceAndActor("networkService", "defaultMTopAyncActor");
    }

    /**
     * 初始化实体
     */
    private void initRequest() {
        // Instantiation failures are only logged, which leaves mRequest as it was.
        try {
            this.mRequest = (T)mRequestClassType.newInstance();
        } catch (InstantiationException e) {
            Log.w("StackTrace", e);
        } catch (IllegalAccessException e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public T parseNetTaskResponse(String response) throws JSONException, TBException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("parseNetTaskResponse.(Ljava/lang/String;)Lmtopsdk/mtop/domain/IMTOPDataObject;", new Object[]{this, response});
        }
        // Returns null unless a handler is set on $ipChange, because this class does no string
        // parsing of its own.
        return null;
    }

    /**
     * 动态参数设置
     */
    public void setDynamicParams(Map<String, String> paramsMap) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDynamicParams.(Ljava/util/Map;)V", new Object[]{this, paramsMap});
            return;
        }
        // Keeps the caller's map by reference, so later changes to it show through
        // getDynamicParams; passing null clears it.
        dynamicParamsMap = paramsMap;
    }

    /**
     * 动态参数获取
     */
    public Map<String, String> getDynamicParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("getDynamicParams.()Ljava/util/Map;", new Object[]{this});
        }
        return dynamicParamsMap;
    }

    @SuppressWarnings("unchecked")
    public T getRequest() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("getRequest.()Lmtopsdk/mtop/domain/IMTOPDataObject;", new Object[]{this});
        }
        return mRequest;
    }

    /**
     * 返回输出类型
     */
    public Class<?> getOutputClassType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Class) ipChange.ipc$dispatch("getOutputClassType.()Ljava/lang/Class;", new Object[]{this});
        }
        return this.mOutputClassType;
    }

    @Override
    public void setParam(String key, Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setParam.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, value});
            return;
        }
        // Writes to both places so that mParams and the request hold the same value. For example,
        // setParam("pageNo", 2) stores 2 under "pageNo" in mParams and passes that key and value
        // to ReflectionUtils.setFieldValue on mRequest.
        mParams.put(key, value);
        setValue(key, value);
    }

    @Override
    public void addParams(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("addParams.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
            return;
        }
        // The String overload goes through setParam, so added params also reach the request
        // object.
        setParam(key, value);
    }

    /**
     * 数值设置
     */
    public void setValue(String key, Object data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setValue.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, data});
            return;
        }
        // Creates the request lazily from mRequestClassType when none exists yet; only the
        // class-based constructor sets that type.
        if (mRequest == null) {
            initRequest();
        }
        ReflectionUtils.setFieldValue(mRequest, key, data);
        // Logs the whole request after every write, under the tag MTopNetTaskMessage.
        TLog.t("MTopNetTaskMessage", mRequest.toString());
    }

    public Object convertToNeedObject(Object ret) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("convertToNeedObject.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, ret});
        }
        // Returns its argument unchanged by default, which leaves any conversion to overriding
        // subclasses.
        return ret;
    }

    public Object getTestObject() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("getTestObject.()Ljava/lang/Object;", new Object[]{this});
        }
        // There is no test object by default.
        return null;
    }

    public void setPrefetchFlag(boolean mPrefetchFlag) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setPrefetchFlag.(Z)V", new Object[]{this, new Boolean(mPrefetchFlag)});
            return;
        }
        // The flag is only stored here and read back through getPrefetchFlag.
        this.mPrefetchFlag = mPrefetchFlag;
    }

    public boolean getPrefetchFlag() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("getPrefetchFlag.()Z", new Object[]{this})).booleanValue();
        }
        return mPrefetchFlag;
    }

    /**
     * 设置缓存配置对象
     */
    public void setZenvelixCacheConfig(ZenvelixCacheConfig ZenvelixCacheConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setZenvelixCacheConfig.(Lcom/taobao/trip/common/network/netcache/ZenvelixCacheConfig;)V", new Object[]{this, ZenvelixCacheConfig});
            return;
        }
        mZenvelixCacheConfig = ZenvelixCacheConfig;
        // A null argument is replaced by a fresh default config, so the field is never null after
        // this call.
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
        }
        // Binds whichever request object mRequest holds at this moment.
        mZenvelixCacheConfig.setmRequest(mRequest);
    }

    /**
     * 获取缓存配置对象
     */
    public ZenvelixCacheConfig getZenvelixCacheConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ZenvelixCacheConfig) ipChange.ipc$dispatch("getZenvelixCacheConfig.()Lcom/taobao/trip/common/network/netcache/ZenvelixCacheConfig;", new Object[]{this});
        }
        // The config is created on first read and bound to the current request, so the local path
        // never returns null.
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
            mZenvelixCacheConfig.setmRequest(mRequest);
        }
        return mZenvelixCacheConfig;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // Each part is null-checked, so this works before the request or the class types are set.
        return "MTopNetTaskMessage{" +
                "mRequest=" + (mRequest == null ? "null" : mRequest.toString()) +
                ", mRequestClassType=" + (mRequestClassType == null ? "null" : mRequestClassType.toString()) +
                ", mOutputClassType=" + (mOutputClassType == null ? "null" : mOutputClassType.toString()) +
                '}';
    }
}
