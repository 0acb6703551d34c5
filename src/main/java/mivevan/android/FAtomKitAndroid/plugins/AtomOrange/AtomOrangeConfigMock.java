/*
 * Wraps an existing OrangeConfig so that config reads can be answered from locally stored mock
 * values, while every other call passes straight to the wrapped object. When the class loads, a
 * static initializer uses reflection to put a single instance into OrangeConfig's instanceNew
 * static field. The three read methods check AtomOrangeUtils first and fall back to the delegate.
 * The listener, init and other methods only forward, and they do nothing when the delegate is
 * null.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomOrange;

import android.content.Context;
import android.util.Log;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Map;

public class AtomOrangeConfigMock extends OrangeConfig {

    /**
     * Process-wide singleton, created by the first getInstance call that receives a non-null
     * OrangeConfig.
     */
    public static AtomOrangeConfigMock instance;
    /**
     * Wrapped object that every non-mocked call goes to. It is null only if the public constructor
     * was given null, and then reads return null or an empty map.
     */
    public OrangeConfig delegate;

    /**
     * Later calls ignore their argument and return the existing instance. A null argument before
     * the first creation returns null.
     */
    public static AtomOrangeConfigMock getInstance(OrangeConfig nexts) {
        if (instance == null && nexts != null) {
            instance = new AtomOrangeConfigMock(nexts);
        }
        return instance;
    }

    // Swaps the mock into OrangeConfig's "instanceNew" singleton field via reflection.
    static {
        try {
            OrangeConfig instance = OrangeConfig.a();
            if (instance instanceof AtomOrangeConfigMock) {
                Log.d("AtomOrangePlugin", "has inject2");
            } else {
                // The field is only set while it is still null, so an object already stored there
                // is left alone. The mock wraps whatever OrangeConfig.a() returned.
                OrangeConfig instanceNew = (OrangeConfig) OrangeConfig.class.getField("instanceNew").get(null);
                if (instanceNew == null) {
                    OrangeConfig.class.getField("instanceNew").set(null, AtomOrangeConfigMock.getInstance(instance));
                }
                Log.d("AtomOrangePlugin", "has inject1");
                // The result of this call is discarded. The log line after it records which class
                // loader loaded OrangeConfig.
                OrangeConfig.a();
                Log.d("AtomOrangePlugin", "has inject1:" + OrangeConfig.class.getClassLoader().getClass().getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("AtomOrangePlugin", "inject fail");
        }
    }

    public AtomOrangeConfigMock(OrangeConfig old) {
        delegate = old;
    }

    /**
     * A mock stored for the exact group and key wins over the delegate. For example, a mock
     * {"k":"5"} under group "g" makes a("g","k","0") return "5" without calling the delegate.
     */
    @Override
    public String a(String group, String key, String defaultValue) {
        if (AtomOrangeUtils.hasMock(group, key)) {
            return AtomOrangeUtils.getMockValue(group, key, defaultValue);
        }
        return delegate != null ? delegate.a(group, key, defaultValue) : null;
    }

    @Override
    public void b(String group) {
        if (delegate != null) {
            delegate.b(group);
        }
    }

    @Override
    public void a(Context context, OConfig f) {
        if (delegate != null) {
            delegate.a(context, f);
        }
    }

    @Override
    public void a(String[] keys, OrangeConfigListener listener) {
        if (delegate != null) {
            delegate.a(keys, listener);
        }
    }

    @Override
    public void a(String[] group, OrangeConfigListenerV1 listener) {
        if (delegate != null) {
            delegate.a(group, listener);
        }
    }

    @Override
    public void a(String[] group, OConfigListener listener, boolean isForceQuery) {
        if (delegate != null) {
            delegate.a(group, listener, isForceQuery);
        }
    }

    @Override
    public void a(String[] group, OConfigListener listener) {
        if (delegate != null) {
            delegate.a(group, listener);
        }
    }

    @Override
    public void a(String[] group) {
        if (delegate != null) {
            delegate.a(group);
        }
    }

    @Override
    public void b() {
        if (delegate != null) {
            delegate.b();
        }
    }

    /**
     * Same precedence as the three-argument read, except that the mock lookup passes null as its
     * default.
     */
    @Override
    public String a(String group, String key) {
        if (AtomOrangeUtils.hasMock(group, key)) {
            return AtomOrangeUtils.getMockValue(group, key, (String) null);
        }
        return delegate != null ? delegate.a(group, key) : null;
    }

    /**
     * Builds the whole group from searchValues, which merges stored mocks with ConfigCenter
     * values, and a mock replaces the online value key by key. For example, mocks {"a":"1"} and
     * online {"a":"0","b":"2"} give {"a":"1","b":"2"}.
     */
    @Override
    public Map<String, String> a(String group) {
        Map<String, AtomOrangeUtils.OrangeValue> mockAndOnline = AtomOrangeUtils.searchValues(group, null, AtomOrangeUtils.SearchType.SearchAll);
        if (mockAndOnline != null && mockAndOnline.size() > 0) {
            Map<String, String> result = new HashMap<>();
            for (String key : mockAndOnline.keySet()) {
                AtomOrangeUtils.OrangeValue orangeValue = mockAndOnline.get(key);
                if (orangeValue != null && orangeValue.mockValue != null) {
                    result.put(key, orangeValue.mockValue);
                } else if (orangeValue != null) {
                    result.put(key, orangeValue.value);
                }
            }
            return result;
        }
        // Reached only when neither mocks nor ConfigCenter have anything for the group, or when
        // the group is empty.
        return delegate != null ? delegate.a(group) : new HashMap<>();
    }

}
