/*
 * Limits TripConfigCenter to a fixed allow-list of namespaces. Each getter calls the superclass
 * only when isAllowedNamespace accepts the namespace and otherwise returns the caller's default,
 * or a new empty map for getConfigs; register and unRegister do nothing for other namespaces.
 * enterForeground and enterBackground do nothing unless $ipChange is set. When $ipChange holds an
 * IpChange, every override forwards to its ipc$dispatch, and ipc$super with the super$ helpers
 * lets that path reach the superclass versions, which the overrides here would otherwise hide.
 */
package com.taobao.trip.common.api.configcenter;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class DowngradedTripConfigCenter extends TripConfigCenter {
    public static transient volatile IpChange $ipChange;
    /**
     * Filled once in the static block; holds a single namespace.
     */
    private static final String[] allowedNamespaces;

    static {
        ReportUtil.a(106579009);
        allowedNamespaces = new String[]{"wctrl_alitrip_android_global_watchmen"};
    }

    private boolean isAllowedNamespace(String namespace) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Linear scan with TextUtils.equals; a null namespace never matches, because no entry
            // is null.
            for (String allowed : allowedNamespaces) {
                if (TextUtils.equals(allowed, namespace)) {
                    return true;
                }
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{this, namespace})).booleanValue();
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public boolean getBoolean(String namespace, String key, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("getBoolean.(Ljava/lang/String;Ljava/lang/String;Z)Z", new Object[]{this, namespace, key, Boolean.valueOf(defaultValue)})).booleanValue();
        }
        // For a namespace outside the list the superclass is never asked, so any value configured
        // there is ignored.
        return isAllowedNamespace(namespace) ? super.getBoolean(namespace, key, defaultValue) : defaultValue;
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public int getInt(String namespace, String key, int defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getInt.(Ljava/lang/String;Ljava/lang/String;I)I", new Object[]{this, namespace, key, Integer.valueOf(defaultValue)})).intValue();
        }
        return isAllowedNamespace(namespace) ? super.getInt(namespace, key, defaultValue) : defaultValue;
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public String getString(String namespace, String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getString.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, namespace, key, defaultValue}) : isAllowedNamespace(namespace) ? super.getString(namespace, key, defaultValue) : defaultValue;
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public String getConfig(String namespace, String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getConfig.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, namespace, key, defaultValue}) : isAllowedNamespace(namespace) ? super.getConfig(namespace, key, defaultValue) : defaultValue;
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public Map<String, String> getConfigs(String namespace) {
        IpChange ipChange = $ipChange;
        // A new empty map is built on each call, so a caller changing it affects no one else.
        return ipChange instanceof IpChange ? (Map) ipChange.ipc$dispatch("getConfigs.(Ljava/lang/String;)Ljava/util/Map;", new Object[]{this, namespace}) : isAllowedNamespace(namespace) ? super.getConfigs(namespace) : new HashMap();
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public void register(String namespace, String key, String defaultValue, ConfigUpdateCallback configUpdateCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("register.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/taobao/trip/common/api/configcenter/ConfigUpdateCallback;)V", new Object[]{this, namespace, key, defaultValue, configUpdateCallback});
        } else if (isAllowedNamespace(namespace)) {
            // For other namespaces the callback is never registered, so it is never called through
            // this class.
            super.register(namespace, key, defaultValue, configUpdateCallback);
        }
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public void unRegister(String namespace, String key) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("unRegister.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, namespace, key});
        } else if (isAllowedNamespace(namespace)) {
            super.unRegister(namespace, key);
        }
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public void enterForeground() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("enterForeground.()V", new Object[]{this});
        }
    }

    @Override // com.taobao.trip.common.api.configcenter.TripConfigCenter
    public void enterBackground() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("enterBackground.()V", new Object[]{this});
        }
    }

    // Lets a patch call the superclass implementations by the hash of the method name.
    public static Object ipc$super(DowngradedTripConfigCenter center, String methodName, Object... args) {
        try {
            // Switches on String.hashCode of the method name. Each case casts args in the target's
            // parameter order and calls the matching super$ helper, so callers must pass arguments
            // in exactly that order and with those types. Void methods return null, and an unknown
            // name raises InstantReloadException.
            switch (methodName.hashCode()) {
                case -1284657545:
                    center.super$unRegister((String) args[0], (String) args[1]);
                    return null;
                case 102128321:
                    return center.super$getConfigs((String) args[0]);
                case 706912948:
                    return center.super$getString((String) args[0], (String) args[1], (String) args[2]);
                case 1057825899:
                    // The Boolean is unboxed on the call, so a null third argument throws
                    // NullPointerException, which the catch below rethrows.
                    return center.super$getBoolean((String) args[0], (String) args[1], (Boolean) args[2]);
                case 1629245155:
                    return center.super$getConfig((String) args[0], (String) args[1], (String) args[2]);
                case 1777362833:
                    center.super$register((String) args[0], (String) args[1], (String) args[2], (ConfigUpdateCallback) args[3]);
                    return null;
                case 1928171426:
                    // Any Number is accepted here and narrowed with intValue.
                    return center.super$getInt((String) args[0], (String) args[1], ((Number) args[2]).intValue());
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()),
                            "com/taobao/trip/common/api/configcenter/DowngradedTripConfigCenter"));
            }
        } catch (Throwable throwable) {
            // Catches everything, including the InstantReloadException above, and passes it on
            // unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, and
        // the erased cast lets a checked exception propagate as it is. The RuntimeException return
        // type lets callers write "throw rethrow(...)" so the compiler sees that branch end.
        throw (T) thrown;
    }

    /**
     * Each super$ helper calls the superclass method directly and skips the namespace check in the
     * override above.
     */
    private void super$unRegister(String namespace, String key) {
        super.unRegister(namespace, key);
    }

    private Map super$getConfigs(String namespace) {
        return super.getConfigs(namespace);
    }

    private String super$getString(String namespace, String key, String defaultValue) {
        return super.getString(namespace, key, defaultValue);
    }

    private boolean super$getBoolean(String namespace, String key, boolean defaultValue) {
        return super.getBoolean(namespace, key, defaultValue);
    }

    private String super$getConfig(String namespace, String key, String defaultValue) {
        return super.getConfig(namespace, key, defaultValue);
    }

    private void super$register(String namespace, String key, String defaultValue, ConfigUpdateCallback callback) {
        super.register(namespace, key, defaultValue, callback);
    }

    private int super$getInt(String namespace, String key, int defaultValue) {
        return super.getInt(namespace, key, defaultValue);
    }
}
