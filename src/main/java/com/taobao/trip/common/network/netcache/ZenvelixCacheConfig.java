/*
 * Holds one request's offline-cache settings and builds the key under which its response is
 * cached. The key is a directory name, built once from the request's API_NAME and VERSION fields
 * plus Utils.GetAppVersion, followed by a parameter string collected from the request.
 * putOfflineValidParams registers dotted field paths with the values they may take. isCacheParams
 * reads each path from the request by reflection, fails when a value is outside its list, and
 * otherwise appends the key and value to cacheParams. getCacheEnable combines the enable flags,
 * this check and the directory name, and getFlieName returns the full key, so setmRequest must be
 * called before either is used.
 */
package com.taobao.trip.common.network.netcache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import mivevan.android.common.utils.ReflectionUtils;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixCacheConfig implements Serializable {
    public static transient volatile IpChange $ipChange = null;
    private static final String TAG = "ZenvelixCacheConfig";
    /**
     * Filled by isCacheParams and putCacheParams, and reset to empty whenever a check fails.
     */
    private StringBuffer cacheParams;
    private String mDirectoryName;
    private IMTOPDataObject mRequest;
    private boolean offlineDisableParams;
    private boolean offlineEnable;
    /**
     * -1 until setOfflineExpire is called; this class only stores and returns it.
     */
    private int offlineExpire;
    private int offlineCapacity;
    /**
     * Insertion-ordered, so parameters are appended to cacheParams in the order their rules were
     * added, and the same rules always produce the same file-name suffix.
     */
    private LinkedHashMap<String, Object[]> offlineValidParams;

    static {
        ReportUtil.a(1169519154);
        ReportUtil.a(1028243835);
    }

    public ZenvelixCacheConfig() {
        this.offlineEnable = false;
        this.offlineExpire = -1;
        this.offlineCapacity = 10;
        this.mDirectoryName = null;
        this.offlineDisableParams = false;
        this.offlineValidParams = new LinkedHashMap<>();
        this.cacheParams = new StringBuffer();
    }

    public void putCacheParams(String key, Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The key is always appended, but the value only when it is a String, Integer, Boolean
            // or other Number. Example: ("city", "HZ") appends "cityHZ", ("page", 2) appends
            // "page2", and a null or map value appends just "city" or "page".
            this.cacheParams.append(key);
            if (value != null) {
                if (value instanceof String) {
                    this.cacheParams.append(value);
                } else if (value instanceof Integer) {
                    this.cacheParams.append("" + value);
                } else if (value instanceof Boolean) {
                    this.cacheParams.append("" + value);
                } else if (value instanceof Number) {
                    this.cacheParams.append("" + value);
                }
            }
        } else {
            ipChange.ipc$dispatch("putCacheParams.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, value});
        }
    }

    public void setmRequest(IMTOPDataObject iMTOPDataObject) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mRequest = iMTOPDataObject;
        } else {
            ipChange.ipc$dispatch("setmRequest.(Lmtopsdk/mtop/domain/IMTOPDataObject;)V", new Object[]{this, iMTOPDataObject});
        }
    }

    public void putOfflineValidParams(String key, Object[] allowedValues) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.offlineValidParams == null) {
                this.offlineValidParams = new LinkedHashMap<>();
            }
            // Empty or null keys are dropped. A null list becomes an empty one, which
            // isCacheParams treats as accepting any value. A repeated key replaces the earlier
            // list and keeps its original position in the order.
            if (!TextUtils.isEmpty(key)) {
                if (allowedValues == null) {
                    allowedValues = new Object[0];
                }
                this.offlineValidParams.put(key, allowedValues);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("putOfflineValidParams.(Ljava/lang/String;[Ljava/lang/Object;)V", new Object[]{this, key, allowedValues});
    }

    public void setOfflineEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.offlineEnable = enable;
        } else {
            ipChange.ipc$dispatch("setOfflineEnable.(Z)V", new Object[]{this, new Boolean(enable)});
        }
    }

    public void setOfflineExpire(int expire) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.offlineExpire = expire;
        } else {
            ipChange.ipc$dispatch("setOfflineExpire.(I)V", new Object[]{this, new Integer(expire)});
        }
    }

    public void setOfflineCapacity(int capacity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.offlineCapacity = capacity;
        } else {
            ipChange.ipc$dispatch("setOfflineCapacity.(I)V", new Object[]{this, new Integer(capacity)});
        }
    }

    public void setOfflineDisableParams(boolean disable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.offlineDisableParams = disable;
        } else {
            ipChange.ipc$dispatch("setOfflineDisableParams.(Z)V", new Object[]{this, new Boolean(disable)});
        }
    }

    public int getOfflineExpire() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("getOfflineExpire.()I", new Object[]{this})).intValue();
        }
        return this.offlineExpire;
    }

    public int getOfflineCapacity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("getOfflineCapacity.()I", new Object[]{this})).intValue();
        }
        return this.offlineCapacity;
    }

    public boolean getCacheEnable() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("getCacheEnable.()Z", new Object[]{this})).booleanValue();
        }
        try {
            // The order matters because of short-circuiting: isCacheParams, which fills
            // cacheParams as a side effect, runs only when both this config's flag and the global
            // InitZenvelixCacheWork.offLineEnable are on.
            if (!this.offlineEnable || !InitZenvelixCacheWork.offLineEnable || !isCacheParams() || TextUtils.isEmpty(getDirectoryName())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            return false;
        }
    }

    public String getDirectoryName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getDirectoryName.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            // Computed once and then reused. Example: API_NAME "a.b", VERSION "1.0" and a
            // GetAppVersion result of "2.3" give "a.b1.02.3"; a null field becomes the text "null"
            // in the name.
            if (TextUtils.isEmpty(this.mDirectoryName)) {
                this.mDirectoryName = ((String) ReflectionUtils.getFieldValue(this.mRequest, "API_NAME")) + ((String) ReflectionUtils.getFieldValue(this.mRequest, "VERSION")) + Utils.GetAppVersion(StaticContext.context());
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        // May still be null if the lookup above threw.
        return this.mDirectoryName;
    }

    public String getFlieName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getFlieName.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            // The suffix is empty until isCacheParams or putCacheParams fills cacheParams, so
            // getCacheEnable must run first to get the parameterised name.
            if (!TextUtils.isEmpty(getDirectoryName())) {
                return getDirectoryName() + this.cacheParams.toString();
            }
            return null;
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            return null;
        }
    }

    public boolean isCacheParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("isCacheParams.()Z", new Object[]{this})).booleanValue();
        }
        try {
            // The check runs only when there are rules, checking is not disabled and no parameters
            // have been collected yet. Otherwise the result is true; on any exception it is false.
            if (this.offlineValidParams != null && this.offlineValidParams.size() != 0 && !this.offlineDisableParams && this.cacheParams.length() == 0) {
                for (Map.Entry<String, Object[]> entry : this.offlineValidParams.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    Object requestValue = null;
                    // The first segment names a field of the request, and each later segment is
                    // looked up in the JSON object text held by the current value. Example: key
                    // "params.city" with the field params = {"city":"HZ"} resolves to "HZ".
                    String[] split = key.split("\\.");
                    if (!(split == null || split.length <= 0 || (requestValue = ReflectionUtils.getFieldValue(this.mRequest, split[0])) == null)) {
                        int i = 1;
                        // A segment is skipped when the current value is not a String, so the
                        // value from the previous step is kept.
                        while (i < split.length) {
                            if (requestValue instanceof String) {
                                requestValue = JSON.parseObject((String) requestValue).get(split[i]);
                            }
                            i++;
                        }
                    }
                    // A non-empty allowed list must contain the value, compared with equals, and a
                    // null value passes only if the list holds null. An empty list accepts any
                    // value.
                    if (value != null && (value instanceof Object[]) && ((Object[]) value).length > 0 && !Arrays.asList((Object[]) value).contains(requestValue)) {
                        // Clearing matters here, because a non-empty cacheParams would make later
                        // calls skip the check and return true.
                        this.cacheParams.setLength(0);
                        return false;
                    }
                    // After one full pass cacheParams is non-empty, so later calls return true
                    // without reading the request again.
                    putCacheParams(key, requestValue);
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            // For example, a segment whose text fastjson cannot parse as an object ends up here,
            // and any parameters already appended are discarded.
            this.cacheParams.setLength(0);
            return false;
        }
        return true;
    }
}
