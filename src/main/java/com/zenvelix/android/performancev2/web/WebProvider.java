/*
 * Resolves performance-monitoring data by asking a JavaScript context first, a fallback provider
 * second, and a fixed default last. getKeyId, getOption and getPageUrls write their results into
 * the shared PContext. getOption and getPageUrls also return that stored value on later calls.
 * sendRequest and cacheCovert skip JavaScript and go straight to the fallback.
 */
package com.zenvelix.android.performancev2.web;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebProvider implements IPerformanceProvider {
    private PContext pContext;
    /**
     * Read once from pContext in the constructor, so a JS context set on pContext later is not
     * picked up by this instance.
     */
    private IJSContext jsContext;
    /**
     * May be null; every method then drops to its built-in default instead.
     */
    private IPerformanceProvider fallbackProvider;

    public WebProvider(PContext pContext, IPerformanceProvider fallbackProvider){
        this.pContext = pContext;
        this.fallbackProvider = fallbackProvider;
        this.jsContext = pContext.getJsContext();
    }

    @Override
    public String getKeyId(List<Map<String,Object>> paramList) {
        String key = null;
        if(jsContext != null){
            Object keyIdObj = jsContext.call("getKeyId", paramList);
            if(keyIdObj != null && keyIdObj instanceof String){
                key = (String) keyIdObj;
            }else{
                // Reported only when JS returns null or a non-string; an empty string passes
                // without a report yet still falls through to the fallback below.
                pContext.reportError(new PError(1003, "can not get keyId form js"));
            }
        }

        if(TextUtils.isEmpty(key) && fallbackProvider != null){
            key = fallbackProvider.getKeyId(paramList);
        }

        if(TextUtils.isEmpty(key)){
            // The last-resort key is the list's string form, e.g. a list holding one map {a=1}
            // gives "[{a=1}]".
            key = paramList.toString();
        }

        pContext.setKeyId(key);
        return key;
    }

    @Override
    public Option getOption() {
        Option option = null;
        // A stored option short-circuits every other source, but a stored null does not count, so
        // a failed lookup is retried on the next call.
        if(pContext.getOption() != null){
            return pContext.getOption();
        }

        if(jsContext != null) {
            Object optionObj = jsContext.call("getOption", null);
            if (optionObj != null && optionObj instanceof Map) {
                option = Option.parseFromMap((Map)optionObj);
            }
        }

        if(option == null && fallbackProvider != null){
            option = fallbackProvider.getOption();
        }

        // Entries from the option config override whatever JS or the fallback produced; they are
        // not applied when neither source produced an option.
        if(option != null && pContext.getOptionConfig() != null){
            option.updateFromMap(pContext.getOptionConfig());
        }
        pContext.setOption(option);
        return option;
    }

    @Override
    public Object getRequestMessage(List<Map<String, Object>> paramList) {
        Object request = null;
        if(jsContext != null) {
            Object requestObj = jsContext.call("getRequestParams", paramList);
            // Any non-null JS value is accepted, whatever its type.
            if(requestObj != null){
                request = requestObj;
            }
        }

        if(request == null && fallbackProvider != null){
            request = fallbackProvider.getRequestMessage(paramList);
        }
        return request;
    }

    @Override
    public Map<String, List<String>> getPageUrls() {
        if(pContext.getPageUrls()  != null) {
            return pContext.getPageUrls();
        }

        // Match URLs held by the context take priority over JS and the fallback; as with
        // getOption, a null outcome is stored and the lookup runs again next time.
        Map<String, List<String>> pageUrls = pContext.getMatchUrls();

        if(pageUrls == null && jsContext != null){
            Object pageUrlsObj = jsContext.call("getPageUrls", null);
            if(pageUrlsObj != null && pageUrlsObj instanceof Map){
                pageUrls = (HashMap<String, List<String>>)pageUrlsObj;
            }
        }

        if(pageUrls == null && fallbackProvider != null){
            pageUrls = fallbackProvider.getPageUrls();
        }

        pContext.setPageUrls(pageUrls);
        return pageUrls;
    }

    @Override
    public List<Map<String, Object>> paramsListCheck(List<Map<String, Object>> paramsList) {
        if(jsContext != null) {
            Object checkObj = jsContext.call("paramsListCheck", paramsList);
            if(checkObj != null && checkObj instanceof List){
                return (List<Map<String, Object>>)checkObj;
            }
        }

        if(fallbackProvider != null){
            return fallbackProvider.paramsListCheck(paramsList);
        }

        // With neither source available the input list passes through unchanged.
        return paramsList;
    }

    @Override
    public Map<String, Object> covert(List<Map<String, Object>> paramsList, Object responseObj) {
        if(jsContext != null) {
            Object covertObj = jsContext.call("covert", paramsList, responseObj);
            if (covertObj != null && covertObj instanceof Map) {
                return (HashMap<String, Object>) covertObj;
            }
        }

        if(fallbackProvider != null){
            return fallbackProvider.covert(paramsList, responseObj);
        }
        return null;
    }

    @Override
    public boolean cacheCheck(String id, Object value) {
        if(jsContext != null) {
            Object cacheObj = jsContext.call("cacheCheck", id, value);
            if (cacheObj != null && cacheObj instanceof Boolean) {
                return (boolean)cacheObj;
            }
        }

        if(fallbackProvider != null){
            return fallbackProvider.cacheCheck(id, value);
        }
        // Defaults to true when neither JS nor the fallback answers, including when JS returns a
        // non-Boolean value.
        return true;
    }

    @Override
    public void sendRequest(Object reqMsg, RequestListener listener) {
        // There is no JS path here; without a fallback the request is dropped and the listener is
        // never called.
        if(fallbackProvider != null){
            fallbackProvider.sendRequest(reqMsg, listener);
        }
    }

    @Override
    public Object cacheCovert(String id, Object object) {
        if(fallbackProvider != null){
            return fallbackProvider.cacheCovert(id, object);
        }
        return null;
    }
}
