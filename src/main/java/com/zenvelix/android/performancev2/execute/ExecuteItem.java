/*
 * Runs one biz's preload. preExecute initializes the PContext and checks its switch. execute then
 * turns the provider's page URLs and params into request params, and either loads them into pooled
 * web views or fetches data per key id. fetchData serves a cached entry unless forceRefresh is
 * set; otherwise sendRequest calls the provider and stores the converted results through the cache
 * manager. Each outcome reaches the listener, mostly through notifyResult, which treats only an
 * isSuccess of "false" as an error. preExecute must run first, since execute relies on the
 * provider it sets up.
 */
package com.zenvelix.android.performancev2.execute;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.execute.protocol.IExecute;
import com.zenvelix.android.performancev2.execute.protocol.IExecuteListener;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.IWebViewAdapter;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.util.KeyIdUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包含一个biz执行逻辑
 * 1 解析配置获得request数据
 * 2 生成接口请求数据，若切片发送多次请求
 * 3 对返回结果的处理：
 * (1)业务侧回传cache相关业务数据，进行缓存处理
 * (2)默认缓存相关数据
 * (3)WebView加载资源
 * 4 错误处理
 * <p>
 * 提供功能
 * 1 对上层暴露执行操作
 */
public class ExecuteItem implements IExecute {

    /**
     * Shared state for every step; it is never null, because the constructor rejects null.
     */
    private PContext context;

    /**
     * Receives every outcome and is called without a null check, so it must be non-null whenever a
     * result is reported.
     */
    private IExecuteListener listener;

    public ExecuteItem(PContext context, IExecuteListener listener) throws Exception {
        if (context == null) {
            throw new Exception("context can not be null");
        }
        this.context = context;
        this.listener = listener;
    }

    @Override
    public String getKeyId() {
        return context.getKeyId();
    }

    @Override
    public String getTag() {
        return context.getBiz();
    }

    /**
     * Returns false and reports error 1000 when the switch is off, skipping the JS and provider
     * setup; execute assumes a prior true result.
     */
    @Override
    public boolean preExecute() {
        context.init();
        if (!context.isEnable()) {
            context.reportError(new PError(1000, "switch not enable"));
            Log.i("ExecuteItem", "biz is not enable");
            return false;
        }
        context.initJs();
        context.initProvider();

        // 回传keyId
        if (null != context.getPerformanceProvider()) {
            // The provider's getKeyId receives the biz params wrapped as a one-element list, the
            // same shape fetchData passes to it.
            List<Map<String, Object>> params = new ArrayList<>();
            params.add(context.getParams());
            context.getPerformanceProvider().getKeyId(params);
        }
        return true;
    }

    /**
     * Dispatch order is web cache mode first, then requestMode "multiple", then slicing by
     * requestSlice, then one combined request. The parsed path is used only when both pageUrls and
     * params are non-null; otherwise the raw params go out as a single request below.
     */
    @Override
    public void execute() {
        if (null != context.getPerformanceProvider()) {
            IPerformanceProvider provider = context.getPerformanceProvider();
            //1 解析配置，得到唯一参数
            Map<String, List<String>> pageUrls = provider.getPageUrls();

            if (pageUrls != null && context.getParams() != null) {
                List<Map<String, Object>> result = DataParser.parse(pageUrls, context.getParams());
                if (result != null){
                    // The provider may filter or replace the parsed list before it is dispatched.
                    result = provider.paramsListCheck(result);
                }
                //如果webview，需要加载url
                Option option = provider.getOption();
                if (option != null && "web".equals(option.cacheMode)) {
                    // result may be null here; loadWebViews then loads nothing and still reports
                    // success.
                    loadWebViews(result);
                    return;
                } else {
                    // 同时抛出多个请求
                    if (result != null && result.size() > 0 && option != null && TextUtils.equals(option.requestMode, "multiple")) {
                        // Each parsed entry becomes its own request, passed as a raw map rather
                        // than as a JSON string.
                        for (int count = 0; count < result.size(); count++) {
                            List<Map<String, Object>> param = new ArrayList<>();
                            param.add(result.get(count));
                            fetchData(param, provider);
                        }
                        return;
                    }
                    // 抛出多次请求
                    else if (option != null && option.requestSlice != 0 && result != null && result.size() > 0) {
                        // Example: 5 entries with requestSlice 2 split into groups of 2, 2 and 1.
                        // With requestMaxCount 2 only the first two groups are requested; with 0,
                        // all three are.
                        List<List> paramsList = splitList(result, option != null ? option.requestSlice : 0);
                        int count = option != null && option.requestMaxCount != 0 ? option.requestMaxCount : paramsList.size();
                        int length = Math.min(count, paramsList.size());
                        if (length == 0) {
                            HashMap<String, String> extra = new HashMap<String, String>();
                            extra.put("isSuccess", "false");
                            notifyResult(null, null, extra);
                        } else {
                            for (int i = 0; i < length; i++) {
                                Map map = new HashMap();
                                // Each slice is sent as one map whose "params" value is the slice
                                // serialized as a JSON array string.
                                map.put("params", JSONArray.toJSONString(paramsList.get(i)));
                                List<Map<String, Object>> paramsListTmp = new ArrayList<>();
                                paramsListTmp.add(map);
                                fetchData(paramsListTmp, context.getPerformanceProvider());
                            }
                        }

                        return;
                    } else if (result != null && result.size() > 0) {
                        // 按照通用请求发送。
                        Map map = new HashMap();
                        // All parsed entries go into a single request, serialized the same way as
                        // a slice.
                        map.put("params", JSONArray.toJSONString(result));
                        List<Map<String, Object>> paramsList = new ArrayList<>();
                        paramsList.add(map);
                        fetchData(paramsList, context.getPerformanceProvider());
                        return;
                    } else {
                        // An empty or null parse result counts as failure and reaches onError.
                        HashMap<String, String> extra = new HashMap<String, String>();
                        extra.put("isSuccess", "false");
                        notifyResult(null, null, extra);
                        return;
                    }
                }
            }
            // Reached only when pageUrls or params is null; the unparsed params are sent as the
            // single entry.
            List<Map<String, Object>> plist = new ArrayList<>();
            plist.add(context.getParams());
            /*
             * 默认java解析并请求
             * 1 数据发送
             * 2 数据返回处理
             * 3 数据转换结果缓存
             * 4 返回结果
             * */
            if (provider.getOption() == null || !"web".equals(provider.getOption().cacheMode)) {
                fetchData(plist, context.getPerformanceProvider());
            } else {
                loadWebViews(plist);
            }
        } else {
            // Without a provider nothing is requested, and the listener gets onError.
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("isSuccess", "false");
            notifyResult(null, null, extra);
        }
    }

    @Override
    public void destroy() {
        context.destroy();
    }

    /**
     * Each entry needs a "url" string; entries whose URL yields no key id are skipped.
     */
    private void loadWebViews(final List<Map<String, Object>> list) {
        IWebViewAdapter adapter = context.getWebViewAdapter();
        if (adapter != null && list != null) {
            for (final Map params : list) {
                List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
                paramList.add(params);
                final String keyId = KeyIdUitls.getKeyIdByUri(Uri.parse((String) params.get("url")));
                if(TextUtils.isEmpty(keyId)){
                    continue;
                }

                final IWebViewAdapter webViewAdapter = adapter;
                // Loading and caching are posted to the main looper, so they run on the main
                // thread after this method returns.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object webview = context.getWebCachePool().get();
                        webViewAdapter.loadUrl(webview, (String) params.get("url"));
                        PerfContext ctx = PerfContextManger.createContext(keyId, context.getBiz(), context.getOption());
                        Log.i("ExecuteItem", "save webview cache " + keyId + "  " + webview);
                        // The loaded web view itself is stored as the cache value for the URL's
                        // key id.
                        context.getCacheManger().saveData(ctx, webview, context.getUserInfo());
                    }
                });

            }
        }
        // Success with a null key and result is reported as soon as the posts are queued, before
        // any URL has loaded.
        notifyResult(null, null, null);
    }


    /**
     * An empty key id from the provider reports error 1001 and calls onError directly, without
     * going through notifyResult.
     */
    private void fetchData(List<Map<String, Object>> p, final IPerformanceProvider provider) {
        if (TextUtils.isEmpty(provider.getKeyId(p))) {
            context.reportError(new PError(1001, "can not get key id"));
            listener.onError(this);
            return;
        }
        Option option = provider.getOption();
        final PerfContext ctx = PerfContextManger.createContext(provider.getKeyId(p), context.getBiz(), option);
        //1 如果强制刷新重新拿数据，重新进行缓存
        if (option != null && option.forceRefresh) {
            context.getCacheManger().cleanCache(ctx);
            sendRequest(p);
            return;
        } else {
            //获取缓存数据
            HashMap cacheData = context.getCacheManger().getData(ctx);
            // A hit needs both a stored map and a non-null "cache" entry. The map is then passed
            // to onSuccess as the result, and no request is made.
            if (cacheData != null && cacheData.get("cache") != null) {
                notifyResult(ctx.getIdentifier(), cacheData, null);
                return;
            }
        }
        //2 发起网络请求
        sendRequest(p);
    }

    private void sendRequest(List<Map<String, Object>> p) {
        IPerformanceProvider provider = context.getPerformanceProvider();
        Object object = provider.getRequestMessage(p);
        final PerfContext ctx = PerfContextManger.createContext(provider.getKeyId(p), context.getBiz(), context.getOption());
        // Collects isSuccess plus the request start and end times in milliseconds for the
        // listener.
        final HashMap<String, String> extra = new HashMap<String, String>();
        final List<Map<String, Object>> param = p;
        extra.put("startRequest", String.valueOf(System.currentTimeMillis()));
        provider.sendRequest(object, new RequestListener() {
            @Override
            public void onSuccess(Object result, String msg) {
                try {
                    // 回传数据，可能有多条数据。
                    IPerformanceProvider provider = context.getPerformanceProvider();
                    if (provider != null) {
                        // The provider may split one response into several entries keyed by key
                        // id. Each is cached under its own key with a null biz, and the return
                        // still lets finally notify once.
                        Map<String, Object> r = provider.covert(param, result);
                        if (r != null) {
                            for (String key : r.keySet()) {
                                final PerfContext ctx = PerfContextManger.createContext(key, null, context.getOption());
                                saveCache(ctx, r.get(key));
                            }
                            return;
                        }
                    }
                    // 如果没有返回数据，则按照正常数据进行转换。
                    saveCache(ctx, result);
                } catch (Exception e) {
                    // Conversion or cache errors are only printed; finally still reports success.
                    e.printStackTrace();
                } finally {
                    // Runs on every onSuccess path, so the listener gets exactly one onSuccess per
                    // response, with the raw result wrapped together with user info and timings.
                    extra.put("isSuccess", "true");
                    extra.put("endRequest", String.valueOf(System.currentTimeMillis()));
                    Map userInfo = context.getUserInfo();
                    // The timing entries are merged into the map that getUserInfo returns before
                    // wrapping.
                    userInfo.putAll(extra);
                    notifyResult(ctx.getIdentifier(), CacheManager.wrapResult(result, userInfo), extra);
                }
            }

            @Override
            public void onFailure(Object error) {
                // Failure reports error 1002 and, because isSuccess is "false", ends in onError.
                context.reportError(new PError(1002, "request error"));

                extra.put("isSuccess", "false");
                extra.put("endRequest", String.valueOf(System.currentTimeMillis()));
                notifyResult(ctx.getIdentifier(), null, extra);
            }
        });

    }

    private void saveCache(PerfContext ctx, Object r) {
        IPerformanceProvider provider = context.getPerformanceProvider();
        // Writes only when the provider's cacheCheck accepts the value, checked against the biz's
        // own key id rather than ctx's; with no provider the value is always written.
        if (provider != null && !provider.cacheCheck(context.getKeyId(), r)) {
            return;
        }

        context.getCacheManger().saveData(ctx, r, context.getUserInfo());
    }

    private void notifyResult(String key, HashMap<String, Object> result, HashMap<String, String> extra) {
        // Only an explicit "false" counts as failure; a null extra or a missing flag counts as
        // success.
        if (extra != null && TextUtils.equals(extra.get("isSuccess"), "false")) {
            listener.onError(this);
        } else {
            listener.onSuccess(this, key, result);
        }
    }


    /**
     * 切割集合
     */
    private List<List> splitList(List list, int groupSize){
        // Splits the list into consecutive groups of groupSize, with the last group holding the
        // remainder. A groupSize of 0 or less, or an empty list, returns one group holding the
        // whole list.
        int length = list.size();
        List<List> tempList = new ArrayList<>();
        if(length > 0 && groupSize > 0){
            // 计算可以分成多少组
            int num = ( length + groupSize - 1 )/groupSize ;
            for (int i = 0; i < num; i++) {
                List<List> subList = new ArrayList<>();
                if (i == num-1){
                    // The last group ends at length, so it may be shorter than groupSize.
                    subList.addAll(list.subList(groupSize * i , length));
                }else {
                    subList.addAll(list.subList(groupSize * i, groupSize *(i+1)));
                }
                tempList.add(subList);
            }
        }else {
            tempList.add(list);
        }
        return tempList;
    }

}
