/*
 * Holds the per-biz state of one performance run: the Android context, params, scene and user
 * info, the config loaded from the execute env's config center, its switch and option, a provider,
 * an optional JavaScript context, and the errors reported along the way. Setup order matters: init
 * loads mConfig and mSwitch. isEnable, getMatchUrls, initProvider and initJs then read them.
 * initProvider wraps the provider picked by createProvider in a WebProvider, and initJs evaluates
 * the configured script and routes its bridge calls to JSMethodManager. Shared services such as
 * the cache manager and web view adapter come from the ExecuteEnv, and most instance methods
 * forward to the static $ipChange hook when it is set.
 */
package com.zenvelix.android.performancev2.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.cache.WebCachePool;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.config.Switch;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.execute.ExecuteEnv;
import com.zenvelix.android.performancev2.js.JSMethodManager;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSCallBack;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IJSFunction;
import com.zenvelix.android.performancev2.protocol.IJSMethod;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.IWebViewAdapter;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.web.WebProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PContext {

    /**
     * Static hook checked at the top of most methods; when non-null, the call goes to ipc$dispatch
     * with a method-signature string, the receiver and the arguments, and its result is returned
     * in place of the method body's.
     */
    public transient static volatile IpChange $ipChange;
    /**
     * Keys of the config JSON; of these, this class itself reads only matchUrls, option, provider,
     * javaClass and javaScript.
     */
    public static final String BIZ = "biz";
    public static final String ENABLE = "enable";
    public static final String JAVA_CLASS = "javaClass";

    public final static String MATCH_URLS = "matchUrls";
    public static final String NATIVE_VER = "nativeVer";
    public static final String OPTION = "option";
    public static final String PLATFORM = "platform";
    public static final String PROVIDER = "provider";
    public static final String SCENE = "scene";
    public static final String TRIGGER = "trigger";
    public static final String JAVA_SCRIPT = "javaScript";

    /**
     * Set by the constructor or setParams and may be null, for example when create(IRequest) finds
     * neither params nor a non-empty params list.
     */
    private Map<String, Object> params;
    /**
     * Assigned only by initProvider, so it stays null until that runs.
     */
    private IPerformanceProvider performanceProvider;


    public String mBiz;
    private String scene;
    public ExecuteEnv mExecuteEnv;
    public IJSContext mJsContext;
    public Context mAndroidContext;

    public Switch mSwitch;
    public Option mOption;
    /**
     * Config for this biz, or for this biz and scene; init replaces a null result with an empty
     * object, so after init it is never null.
     */
    public JSONObject mConfig;
    /**
     * Starts as an empty map; setScene writes cacheScene into whichever map is current, so a later
     * setUserInfo drops that entry.
     */
    private Map<String, Object> userInfo;
    public List<PError> mErrors = new ArrayList<>();
    public String mKeyId;
    public Map<String, List<String>> mPageUrls;
    private IRequest request;

    static {
        ReportUtil.a(626317910);
    }

    /**
     * Only stores its arguments and creates an empty userInfo map; config, switch, provider and JS
     * context stay null until init, initProvider and initJs run.
     */
    public PContext(Context androidContext, String biz, Map<String, Object> params, ExecuteEnv executeEnv) {
        this.mAndroidContext = androidContext;
        this.mBiz = biz;
        this.mExecuteEnv = executeEnv;
        this.params = params;
        this.userInfo = new HashMap<>();
    }

    /**
     * A context for the biz in the initialized PerformanceKit.
     */
    public static PContext create(String biz, Map<String, Object> params) {
        return PerformanceKit.getInstance().getPContext(biz, params);
    }

    /**
     * A context for a preload request: its biz, scene, key id and option, and its params (or the
     * first of its params list). The request itself stays available through getRequest.
     */
    public static PContext create(IRequest request) {
        Map<String, Object> params = request.getParams();
        // Falls back to the first map of the params list only when getParams is null and the list
        // is non-empty; otherwise params stays as returned, possibly null.
        if (params == null && request.getParamsList() != null && !request.getParamsList().isEmpty()) {
            params = request.getParamsList().get(0);
        }
        // The scene is applied through setScene after the context exists, so a non-empty scene
        // also lands in userInfo as cacheScene.
        PContext context = create(request.getBiz(), params);
        context.request = request;
        context.setScene(request.getScene());
        context.setKeyId(request.getKeyId());
        context.setOption(request.getOption());
        return context;
    }

    public IRequest getRequest() {
        return request;
    }

    public void setBiz(String biz) {
        this.mBiz = biz;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void initProvider() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("initProvider.()V", new Object[]{this});
            return;
        }
        // createProvider chooses the concrete provider and calls its onInit; WebProvider then
        // wraps it with this context. Call after init so mConfig holds the loaded config; with a
        // null mConfig only a registered or default provider can be chosen.
        this.performanceProvider=new WebProvider(this,createProvider(mConfig));
    }

    public boolean isEnable() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("isEnable.()Z", new Object[]{this});
        }
        // An option with defaultSwitchValue true turns the context on regardless of the config;
        // otherwise the switch parsed by init decides, so init must have run or mSwitch is null.
        if (mOption != null && mOption.defaultSwitchValue) {
            return true;
        }
        return mSwitch.isEnable();
    }

    public String getBiz() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getBiz.()Ljava/lang/String;", new Object[]{this});
        }
        return mBiz;
    }

    public String getKeyId() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getKeyId.()Ljava/lang/String;", new Object[]{this});
        }
        return mKeyId;
    }

    public void setKeyId(String keyId) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setKeyId.(Ljava/lang/String;)V", new Object[]{this, keyId});
            return;
        }
        this.mKeyId = keyId;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setUserInfo.(Ljava/util/Map;)V", new Object[]{this, userInfo});
            return;
        }
        this.userInfo = userInfo;
    }

    public Map<String, Object> getUserInfo() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Map) change.ipc$dispatch("getUserInfo.()Ljava/util/Map;", new Object[]{this});
        }
        return userInfo;
    }

    public void setScene(String scene) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setScene.(Ljava/lang/String;)V", new Object[]{this, scene});
            return;
        }
        this.scene = scene;
        // A null or empty scene is stored but not copied into userInfo, and any earlier cacheScene
        // entry is left as it was.
        if (!TextUtils.isEmpty(this.scene)) {
            userInfo.put("cacheScene", this.scene);
        }
    }

    public String getScene() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getScene.()Ljava/lang/String;", new Object[]{this});
        }
        return scene;
    }

    public Map<String, List<String>> getMatchUrls() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Map) change.ipc$dispatch("getMatchUrls.()Ljava/util/Map;", new Object[]{this});
        }
        Map<String, List<String>> pairs = null;
        //parse mConfig
        if (mConfig.containsKey(MATCH_URLS) && mConfig.get(MATCH_URLS) instanceof JSONArray) {
            JSONArray objs = mConfig.getJSONArray(MATCH_URLS);
            pairs = new HashMap<>();
            for (Object obj : objs) {
                if (obj instanceof JSONObject) {
                    String url = ((JSONObject) obj).getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            String key = uri.getPath();
                            pairs.put(key, new ArrayList<String>());
                        }

                    }

                }
            }
        }

        return pairs;
    }

    public Option getOption() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Option) change.ipc$dispatch("getOption.()Lcom/zenvelix/android/performancev2/config/Option;", new Object[]{this});
        }
        return mOption;
    }

    public JSONObject getOptionConfig() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (JSONObject) change.ipc$dispatch("getOptionConfig.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
        }
        // Returns the raw option section of the config, which is separate from mOption; null when
        // mConfig is unset or has no option key.
        if (mConfig != null && mConfig.containsKey(OPTION)) {
            return mConfig.getJSONObject(OPTION);
        }
        return null;
    }

    public void setOption(Option option) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setOption.(Lcom/zenvelix/android/performancev2/config/Option;)V", new Object[]{this, option});
            return;
        }
        this.mOption = option;
    }

    public IEnvAdapter getEnvAdapter() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (IEnvAdapter) change.ipc$dispatch("getEnvAdapter.()Lcom/zenvelix/android/performancev2/protocol/IEnvAdapter;", new Object[]{this});
        }
        return mExecuteEnv.mEnvAdapter;
    }

    public IPerformanceProvider getPerformanceProvider() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (IPerformanceProvider) change.ipc$dispatch("getPerformanceProvider.()Lcom/zenvelix/android/performancev2/protocol/IPerformanceProvider;", new Object[]{this});
        }
        return performanceProvider;
    }

    public Map<String, Object> getParams() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Map) change.ipc$dispatch("getParams.()Ljava/util/Map;", new Object[]{this});
        }
        return params;
    }

    public void reportError(PError error) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("reportError.(Lcom/zenvelix/android/performancev2/error/PError;)V", new Object[]{this, error});
            return;
        }
        // The log line is skipped for null, but the null is still appended, so getError can hold
        // null entries.
        if (error != null) {
            Log.e("PContext", "error " + error.errorCode + " message " + error.errorMessage);
        }
        mErrors.add(error);
    }

    public List<PError> getError() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (List) change.ipc$dispatch("getError.()Ljava/util/List;", new Object[]{this});
        }
        // Returns the live list, not a copy, so callers that add to it change this context's
        // errors.
        return mErrors;
    }

    public Map<String, List<String>> getPageUrls() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Map) change.ipc$dispatch("getPageUrls.()Ljava/util/Map;", new Object[]{this});
        }
        return mPageUrls;
    }

    public void setPageUrls(Map<String, List<String>> pageUrls) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setPageUrls.(Ljava/util/Map;)V", new Object[]{this, pageUrls});
            return;
        }
        this.mPageUrls = pageUrls;
    }

    public IJSContext getJsContext() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (IJSContext) change.ipc$dispatch("getJsContext.()Lcom/zenvelix/android/performancev2/protocol/IJSContext;", new Object[]{this});
        }
        return mJsContext;
    }

    /**
     * This and the neighbouring adapter and cache accessors read straight from mExecuteEnv, so
     * they need a non-null env from the constructor.
     */
    public CacheManager getCacheManger() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (CacheManager) change.ipc$dispatch("getCacheManger.()Lcom/zenvelix/android/performancev2/cache/CacheManager;", new Object[]{this});
        }
        return mExecuteEnv.mCacheManager;
    }

    public IWebViewAdapter getWebViewAdapter() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (IWebViewAdapter) change.ipc$dispatch("getWebViewAdapter.()Lcom/zenvelix/android/performancev2/protocol/IWebViewAdapter;", new Object[]{this});
        }
        return mExecuteEnv.mWebViewAdapter;
    }

    public WebCachePool getWebCachePool() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (WebCachePool) change.ipc$dispatch("getWebCachePool.()Lcom/zenvelix/android/performancev2/cache/WebCachePool;", new Object[]{this});
        }
        return mExecuteEnv.mWebCachePool;
    }

    public void init() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("init.()V", new Object[]{this});
            return;
        }
        // A non-empty scene selects the scene-specific config; otherwise the biz-wide config is
        // loaded.
        if (!TextUtils.isEmpty(getScene())) {
            mConfig = mExecuteEnv.mConfigCenter.getConfig(mBiz, getScene());
        } else {
            mConfig = mExecuteEnv.mConfigCenter.getConfig(mBiz);
        }
        // Defaulting to an empty object keeps later reads of mConfig from failing, and the switch
        // is then parsed from that empty object.
        if(mConfig==null){
            mConfig=new JSONObject();
        }
        mSwitch = Switch.parseFromJson(mConfig);
    }

    public void initJs() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("initJs.()V", new Object[]{this});
            return;
        }
        // Each missing prerequisite (config, env adapter, provider section, javaScript key or
        // empty code) ends setup silently with no JS context and no error; only a failed
        // createJsContext is reported, as 2002.
        if (mConfig == null) {
            return;
        }

        if (mExecuteEnv.mEnvAdapter == null) {
            return;
        }

        JSONObject providers = mConfig.getJSONObject(PROVIDER);
        if (providers == null) {
            return;
        }

        if (!providers.containsKey(JAVA_SCRIPT)) {
            return;
        }

        // toString turns whatever value sits under javaScript into the code text, so a non-string
        // value is accepted too.
        String jsCode = providers.get(JAVA_SCRIPT).toString();

        if (TextUtils.isEmpty(jsCode)) {
            return;
        }
        mJsContext = mExecuteEnv.mEnvAdapter.createJsContext(mAndroidContext);
        if (mJsContext == null) {
            reportError(new PError(2002, "error create JsContext"));
            return;
        }
        mJsContext.evaluate(jsCode);
        mJsContext.registerMainBridge(new IJSCallBack() {
            @Override
            public Object onJsCallBack(String methodName, Object params, IJSFunction resolveFun, IJSFunction rejectFun) {

                Log.i("PContext", "onJsCallBack " + params);
                // Each bridge call is resolved by name in JSMethodManager at call time; the
                // method's result goes back to the script, while a thrown exception (2000) or an
                // unknown name (2001) is logged, recorded through reportError and answered with
                // null.
                IJSMethod method = JSMethodManager.getInstance().getMethod(methodName);
                if (method != null) {
                    try {
                        return method.execute(params, resolveFun, rejectFun);
                    } catch (Exception e) {
                        Log.e("PContext", "execute (" + methodName + ") method error", e);
                        reportError(new PError(2000, "execute (" + methodName + ") method error"));
                    }
                } else {
                    Log.e("PContext", "can not find (" + methodName + ") method");
                    reportError(new PError(2001, "can not find (" + methodName + ") method"));
                }
                return null;
            }
        });
    }

    public void destroy() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("destroy.()V", new Object[]{this});
            return;
        }
        // Closes the JS context only if initJs created one; without initJs this does nothing.
        if(mJsContext!=null){
            mJsContext.close();
        }
    }



    /**
     * Chooses in order: a provider registered for mBiz in PerformanceKit, then the class named by
     * provider.javaClass in the config, built by reflection through its no-arg constructor, then a
     * plain PerformanceProvider. Whichever is chosen gets onInit(this) before it is returned. Any
     * exception while reading or building the configured class is printed and falls through to the
     * default, including one thrown by its onInit or a cast failure when the class is not a
     * PerformanceProvider.
     */
    private PerformanceProvider createProvider(JSONObject config) {
        PerformanceProvider customProvider = PerformanceKit.getInstance().getProvider(mBiz);
        if (customProvider != null) {
            customProvider.onInit(this);
            return customProvider;
        }
        if (config != null) {

            try {
                JSONObject providerObj = config.getJSONObject(PROVIDER);
                if (providerObj != null) {
                    String classObj = providerObj.getString(JAVA_CLASS);
                    if (!TextUtils.isEmpty(classObj)) {
                        PerformanceProvider provider =(PerformanceProvider)Class.forName(classObj).newInstance();
                        provider.onInit(this);
                        return provider;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        PerformanceProvider provider =new PerformanceProvider();
        provider.onInit(this);
        return provider;
    }
}
