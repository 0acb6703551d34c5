/*
 * Holds every setting for one performance request; chained with* setters fill it and the IRequest
 * getters read it back. request() is the only method with logic. Once PerformanceKit reports it is
 * initialized, request() wraps this object in a PContext and hands it to PerformanceKit's
 * preRequest, so the setters must be called before it. Otherwise nothing is sent. The setters
 * store the given references as they are, so a caller that later changes a passed map or list
 * changes this request too.
 */
package com.zenvelix.android.performancev2.request;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.request.protocol.IRequest;

import java.util.List;
import java.util.Map;

public class SingleRequest implements IRequest {

    private String type;

    private String biz;

    private String keyId;

    private Option option;
    private Map<String, Object> params;
    /**
     * A list of parameter maps kept beside the single params map; both can be set independently.
     */
    private List<Map<String, Object>> paramsList;
    /**
     * DataRequest sets this to the group of URLs that share one target page.
     */
    private List<String> parserUrls;
    /**
     * A provider instance and a provider class name can both be set; this class neither checks nor
     * prefers either.
     */
    private PerformanceProvider provider;
    private String providerClassName;
    private IRequestResultListener requestResultListener;
    private String scene;
    private String targetUrl;
    private Map<String, String> trackArgs;

    @Override
    public String getBiz() {
        return biz;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public Option getOption() {
        return option;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public List<Map<String, Object>> getParamsList() {
        return paramsList;
    }

    @Override
    public List<String> getParserUrls() {
        return parserUrls;
    }

    @Override
    public PerformanceProvider getProvider() {
        return provider;
    }

    @Override
    public String getProviderClassName() {
        return providerClassName;
    }

    @Override
    public IRequestResultListener getRequestResultListener() {
        return requestResultListener;
    }

    @Override
    public String getScene() {
        return scene;
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public Map<String, String> getTrackArgs() {
        return trackArgs;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean request() {
        if (PerformanceKit.isIsInitialized()) {
            // No field is checked before this point, so a request with no biz, type or target is
            // still passed on.
            PContext context = PContext.create(this);
            PerformanceKit.getInstance().preRequest(context);
            return true;
        } else {
            return false;
        }
    }

    public SingleRequest withBiz(String biz) {
        this.biz = biz;
        return this;
    }

    public SingleRequest withKeyId(String keyId) {
        this.keyId = keyId;
        return this;
    }

    public SingleRequest withOption(Option option) {
        this.option = option;
        return this;
    }

    public SingleRequest withParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public SingleRequest withParamsList(List<Map<String, Object>> paramsList) {
        this.paramsList = paramsList;
        return this;
    }

    public SingleRequest withParserUrls(List<String> parserUrls) {
        this.parserUrls = parserUrls;
        return this;
    }

    public SingleRequest withProvider(PerformanceProvider provider) {
        this.provider = provider;
        return this;
    }

    public SingleRequest withProviderClassName(String providerClassName) {
        this.providerClassName = providerClassName;
        return this;
    }

    public SingleRequest withRequestListener(IRequestResultListener requestResultListener) {
        this.requestResultListener = requestResultListener;
        return this;
    }

    public SingleRequest withScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Stored as targetUrl and returned by getTargetUrl. DataRequest and PerformanceTrigger set it
     * to the URL that triggered the request.
     */
    public SingleRequest withTargetPageUrl(String targetPageUrl) {
        this.targetUrl = targetPageUrl;
        return this;
    }

    public SingleRequest withTrackArgs(Map<String, String> trackArgs) {
        this.trackArgs = trackArgs;
        return this;
    }

    public SingleRequest withType(String type) {
        this.type = type;
        return this;
    }
}
