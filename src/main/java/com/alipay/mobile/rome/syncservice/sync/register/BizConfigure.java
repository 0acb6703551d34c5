/*
 * A static registry that classifies each biz as device-based or user-based from maps supplied by
 * callers. It also holds default biz arrays and a parameter string per biz. Until a map is set, a
 * lookup against it finds nothing, so an unlisted biz is typed "null". SyncRegisterManager reads
 * the default arrays once in its static initialiser, so defaults set after that class loads never
 * reach it.
 */
package com.alipay.mobile.rome.syncservice.sync.register;

import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BizConfigure
{
    public static final String BIZ_TYPE_DEVICE_BASED = "deviceBased";
    public static final String BIZ_TYPE_NULL = "null";
    public static final String BIZ_TYPE_USER_BASED = "userBased";
    private static final String LOGTAG = "sync_service_BizConfigure";
    private static Map<String, String> mDeviceBasedBiz;
    private static String[] mDefaultDeviceBasedBiz = new String[0];
    private static String[] mDefaultUserBasedBiz;
    private static Map<String, String> mUserBasedBiz = null;
    /**
     * ConcurrentHashMap rejects null keys and values, so setBizParam with a null bizCode or
     * bizParam throws, and getBizParam with a null bizCode throws.
     */
    private static final ConcurrentHashMap<String, String> bizReisterParam = new ConcurrentHashMap<>();
    
    static
    {
        mDeviceBasedBiz = null;
        mDefaultUserBasedBiz = new String[0];
    }
    
    public static String getBizParam(String bizCode)
    {
        LogUtilSync.d(LOGTAG, "getBizParam:bizCode=" + bizCode);
        return bizReisterParam.get(bizCode);
    }
    
    public static String getBizType(String biz)
    {
        // The device map is checked first, so a biz listed in both maps is reported as
        // device-based.
        if ((mDeviceBasedBiz != null) && (mDeviceBasedBiz.containsKey(biz))) {
            return "deviceBased";
        }
        if ((mUserBasedBiz != null) && (mUserBasedBiz.containsKey(biz))) {
            return "userBased";
        }
        LogUtilSync.e(LOGTAG, "getBizType: [unknown biz type][ biz=" + biz + " ]");
        return "null";
    }
    
    public static String[] getDefaultDevicebasedbiz()
    {
        return mDefaultDeviceBasedBiz;
    }
    
    public static String[] getDefaultUserbasedbiz()
    {
        return mDefaultUserBasedBiz;
    }
    
    public static String setBizParam(String bizCode, String bizParam)
    {
        LogUtilSync.d(LOGTAG, "setBizParam:bizCode=" + bizCode + ",bizParam=" + bizParam);
        // Returns the previous parameter for this biz, or null if none was set.
        return bizReisterParam.put(bizCode, bizParam);
    }
    
    public static void setDefaultDevicebasedbiz(String[] bizs)
    {
        // The caller's array is stored by reference, not copied.
        mDefaultDeviceBasedBiz = bizs;
    }
    
    public static void setDefaultUserbasedbiz(String[] bizs)
    {
        mDefaultUserBasedBiz = bizs;
    }
    
    public static void setDevicebasedbiz(Map<String, String> bizMap)
    {
        // A null map leaves the current device-based map unchanged.
        if (bizMap == null) {
            new ConcurrentHashMap<String, String>();
        } else {
            mDeviceBasedBiz = bizMap;
        }
    }
    
    public static void setUserBasedBiz(Map<String, String> bizMap)
    {
        // As with the device map, null keeps the current user-based map.
        if (bizMap == null) {
            new ConcurrentHashMap<String, String>();
        } else {
            mUserBasedBiz = bizMap;
        }
    }
}
