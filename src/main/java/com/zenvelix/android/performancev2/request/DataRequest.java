/*
 * Groups the URLs that DataParser pulls from a data object and turns each group into a
 * SingleRequest built through PerformanceProtocol. Callers set data, option and scene with the
 * chained with* setters and then call request(). request() does all parsing and dispatch on a
 * PExecutorService thread. Each URL goes either to a target-page group, when the env adapter maps
 * it to a target, or to one group per business that DataParser links to it. Both group maps are
 * fields, so entries added by one request() call are still present for the next.
 */
package com.zenvelix.android.performancev2.request;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.request.protocol.IDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRequest implements IDataRequest {

    /**
     * Source object for DataParser.parseUrlsFromData. It is read only when the worker runs, so a
     * withData call made before then changes what is parsed.
     */
    Object mData;

    Option mOption;

    String mScene;

    IEnvAdapter mEnvAdapter;

    /**
     * Business name to the URLs DataParser linked to it; a URL linked to two businesses is listed
     * under both.
     */
    Map<String, List<String>> mBizUrlMap = new HashMap<>();

    /**
     * Target page URL returned by the env adapter, mapped to every URL that resolved to it.
     */
    Map<String, List<String>> mTargetUrlMap = new HashMap<>();

    public DataRequest(IEnvAdapter envAdapter) {
        mEnvAdapter = envAdapter;
    }

    @Override
    public void request() {
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> urls = DataParser.parseUrlsFromData(mData);
                if (!urls.isEmpty()) {
                    for (String url : urls) {
                        String targetPageUrl = null;
                        // With no adapter, every URL takes the business path below.
                        if (mEnvAdapter != null) {
                            targetPageUrl = mEnvAdapter.getTargetByUrl(url);
                        }
                        // A null or empty target sends the URL to business grouping instead; a URL
                        // with no business either is dropped.
                        if (TextUtils.isEmpty(targetPageUrl)) {
                            Set<String> bizs = DataParser.getBizsByUrl(url);
                            if (bizs != null && !bizs.isEmpty()) {
                                for (String biz : bizs) {
                                    List<String> urlList = mBizUrlMap.get(biz);
                                    if (urlList != null) {
                                        urlList.add(url);
                                    } else {
                                        urlList = new ArrayList<>();
                                        urlList.add(url);
                                        mBizUrlMap.put(biz, urlList);
                                    }
                                }
                            }
                        } else {
                            List<String> urlList = mTargetUrlMap.get(targetPageUrl);
                            if (urlList != null) {
                                urlList.add(url);
                            } else {
                                urlList = new ArrayList<>();
                                urlList.add(url);
                                mTargetUrlMap.put(targetPageUrl, urlList);
                            }
                        }
                    }
                }
                if (mTargetUrlMap != null && !mTargetUrlMap.isEmpty()) {
                    Set<String> targetUrls = mTargetUrlMap.keySet();
                    for (String key : targetUrls) {
                        List<String> value = mTargetUrlMap.get(key);
                        if (value != null && !value.isEmpty()) {
                            // One request per target group, with the group's first URL used as the
                            // target page URL and the whole group passed as parser URLs. For
                            // example, urls a and b that both map to target T give one request
                            // with target a and parser urls [a, b].
                            PerformanceProtocol.createRequest()
                                    .withTargetPageUrl(value.get(0))
                                    .withParserUrls(value)
                                    .withOption(mOption)
                                    .withScene(mScene)
                                    .request();
                        }
                    }
                }
                if (mBizUrlMap != null && !mBizUrlMap.isEmpty()) {
                    Set<String> bizs = mBizUrlMap.keySet();
                    for (String biz : bizs) {
                        List<String> urlList = mBizUrlMap.get(biz);
                        if (urlList != null && !urlList.isEmpty()) {
                            // Business groups pass their URLs in params under the key urlList, one
                            // request per business, and set no target page URL.
                            Map<String, Object> params = new HashMap<>();
                            params.put("urlList", urlList);
                            PerformanceProtocol.createRequest()
                                    .withBiz(biz)
                                    .withOption(mOption)
                                    .withScene(mScene)
                                    .withParams(params)
                                    .request();
                        }
                    }
                }
            }
        });

    }

    @Override
    public Object getData() {
        // Always returns null; the parsed data is not exposed here.
        return null;
    }

    public DataRequest withData(Object data) {
        this.mData = data;
        return this;
    }

    public DataRequest withOption(Option option) {
        this.mOption = option;
        return this;
    }

    public DataRequest withScene(String scene) {
        this.mScene = scene;
        return this;
    }

}
