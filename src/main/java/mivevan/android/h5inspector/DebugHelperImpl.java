/*
 * Records what one web page or Flutter view loads, then sends a summary when the page is done.
 * onRequest creates one AtsResource per URL, and onResponse and setResourceError fill it in.
 * report totals the resources, sends each figure through a performance receiver loaded by
 * reflection, and two seconds later drops this helper from the manager's map. The resources map is
 * locked for every lookup and insert. report also closes the Coeus debugger, so later setUrl and
 * setPageName calls stop notifying it.
 */
package mivevan.android.h5inspector;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.coeus.CoeusWebViewDebuger;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observer;

public class DebugHelperImpl extends DebugHelper {
	/**
	 * Static, so all helpers share one receiver; it stays null if the class cannot be loaded or
	 * built.
	 */
	private static Object performanceReceiver;
	private static boolean performanceInitPending = true;
	private CoeusWebViewDebuger coeusDebugger;

	public DebugHelperImpl() {
		errors = new LinkedList<>();
		bridges = new LinkedList<>();
		resources = new LinkedHashMap<>();
		errorListener = new ErrorListener();
		new ArrayList();
		coeusDebugger = new CoeusWebViewDebuger(this);
	}

	public static String stripQuery(String url){
		if(url!=null) {
			int queryIndex = url.indexOf("?");
			if(queryIndex > 0) {
				url = url.substring(0, queryIndex);
			}
			int hashIndex = url.indexOf("#");
			if(hashIndex > 0){
				url = url.substring(0, hashIndex);
			}
		}
		return url;
	}

	private void initPerformanceReceiver(){
		if(performanceInitPending) {
			try {
				Class clazz = Class.forName("com.taobao.aboat.ReceivePerformance");
				Constructor constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});
				performanceReceiver = constructor.newInstance(new Object[]{StaticContext.getContext()});
			}catch (Throwable e){
				e.printStackTrace();
			}finally {
				// Cleared whether or not loading worked, so a failed load is not retried by any
				// helper.
				performanceInitPending = false;
			}
		}
	}

	/**
	 * Wraps each figure in a one-key JSON object, such as {"T1":120}, and passes its string with a
	 * fixed tag to onReceiveWindmillPerformanceLog; an empty key or a null value sends nothing,
	 * and any failure is only logged.
	 */
	private void sendPerformanceLog(String key, Object value){
		try{
			if(TextUtils.isEmpty(key) || value == null){
				return;
			}
			UniApi.getLogger().d("sendAtsPerformanceLog", String.format("%s = %s", key, value.toString()));
			initPerformanceReceiver();
			if(performanceReceiver != null){
				JSONObject data = new JSONObject();
				data.put(key, value);

				Method method = performanceReceiver.getClass().getDeclaredMethod("onReceiveWindmillPerformanceLog", new Class[]{String.class , String.class});
				if(method !=null){
					method.invoke(performanceReceiver,
							new Object[]{"windvane_performance_statistics", data.toJSONString()});
				}
			}
		}catch (Throwable e){
			UniApi.getLogger().e("sendAtsPerformanceLog", e.getMessage(), e);
		}
	}

	public void onConsoleMessage(ConsoleMessage consoleMessage) {
	}

	public Bridge createBridge(String method, String params) {
		Bridge bridge = new Bridge(method, params);
		this.bridges.add(bridge);
		return bridge;
	}

	public AtsResource getResource(String url) {
		if(url == null){
			return null;
		}
		synchronized (this.resources) {
			return this.resources.get(url);
		}
	}

	/**
	 * Adds up the dataSize values set in onResponse, skipping resources that count as cache hits.
	 */
	public long getResourceSize() {
		synchronized (this.resources) {
			long total = 0;
			for (AtsResource resource : this.resources.values()) {
				if (!resource.isCacheHit()) {
					total = total + resource.dataSize;
				}
			}
			return total;
		}
	}

	public void report() {
		// Closed before the totals are built and set to null, so later setUrl and setPageName
		// calls skip the debugger.
		if(coeusDebugger != null){
			coeusDebugger.close();
			coeusDebugger = null;
		}
        try {
        	synchronized (this.resources) {
        	long resourceTime = 0;
            long resourceCount = 0;
            long resourcesSuccess = 0;
            long resourceFailed = 0;
            long zcacheUsage = 0;
            long zcacheHit = 0;
			int htmlZCacheState = 0;
			String htmlZCacheInfo = "";
            for (AtsResource res : this.resources.values()) {
                if (res != null) {
                    // Only resources whose response came after their request count toward the
                    // average; for example, durations of 100, 150 and 200 ms give 450 / 3 = 150.
                    if (res.startTime < res.endTime) {
                        resourceTime = resourceTime + (res.endTime - res.startTime);
                        resourceCount = resourceCount + 1;
                    }

                    // The status code is sorted by the first decimal digit: 200 counts as a
                    // success, 404 or 503 as a failure, and a code such as 304 counts as neither.
                    String ssss = String.valueOf(res.statusCode);
                    if (ssss.startsWith("2")) {
                        resourcesSuccess = resourcesSuccess + 1;
                    } else if (ssss.startsWith("4") || ssss.startsWith("5")) {
                        resourceFailed = resourceFailed + 1;
                    }

                    // success marks the page's own document, and its cache state becomes the page
                    // state, with the last such entry in insertion order winning; that entry is
                    // left out of the cache counts. For other resources, cacheStatus 1 counts as
                    // used, and 2 counts as both used and hit.
                    if(res.success){
                    	htmlZCacheState = res.cacheStatus;
                    	if (res.fcacheInfo != null) {
                    		htmlZCacheInfo = res.fcacheInfo;
                    	}
                    }else if (res.cacheStatus == 1) {
                        zcacheUsage = zcacheUsage + 1;
			        } else if (res.cacheStatus == 2) {
                        zcacheUsage = zcacheUsage + 1;
                        zcacheHit = zcacheHit + 1;
                    }
                }
            }
            {

				// Integer division, giving 0 when no resource finished, so there is no division by
				// zero.
				long averageTime = resourceCount > 0 ? resourceTime / resourceCount : 0;
				sendPerformanceLog("T1", t1Time);
				sendPerformanceLog("T2", t2Time);
				sendPerformanceLog("startLoad", startLoadTime);
                // Counts every entry, including resources that never got a response.
                sendPerformanceLog("resourceTotalCount", (long)this.resources.size());
				sendPerformanceLog("resourceSuccessfulCount", resourcesSuccess);
                sendPerformanceLog("resourceFailedCount", resourceFailed);

                sendPerformanceLog("resourceAverageTime", averageTime);//资源平均耗时
                sendPerformanceLog("zcacheUsageCount", zcacheUsage);//zcache使用次数
				sendPerformanceLog("zcacheHitCount", zcacheHit);//zcache命中次数
				sendPerformanceLog("htmlZCacheState", htmlZCacheState); //页面zcache状态
				sendPerformanceLog("htmlZCacheInfo", htmlZCacheInfo); //页面zcache模板信息
				//页面资源
				sendPerformanceLog("page-resources", this.resources);
			}
        	}
        } catch (Throwable e) {
            UniApi.getLogger().e("analyzeResources", e.getMessage(), e);
        }

		// 2s之后自动debugHelper自动销毁
		final DebugHelper debugHelper = this;
		// Posted to the main looper, so the removal runs there two seconds after report; only a
		// manager of the Impl type has a map to clean.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if(ZenvelixInspectorManager.getInstance() instanceof ZenvelixInspectorManagerImpl){
					ZenvelixInspectorManagerImpl zenvelixInspectorManager = (ZenvelixInspectorManagerImpl) ZenvelixInspectorManager.getInstance();
					Map<Object, DebugHelper> helpers = zenvelixInspectorManager.helpersByTarget;
					Iterator<Object> iterator = helpers.keySet().iterator();
					// Compares by identity and removes through the iterator, which avoids a
					// ConcurrentModificationException during the scan; every key mapped to this
					// helper is dropped.
					while(iterator.hasNext()){
						Object key = iterator.next();
						DebugHelper helper = helpers.get(key);
						if(helper == debugHelper){
							iterator.remove();
						}
					}
				}
			}
		}, 2000);
	}

	/**
	 * Lists each query parameter of url as "name: value" with a blank line between entries, so
	 * ?a=1&b=2 gives "a: 1", a blank line, then "b: 2"; on any exception, whatever was built so
	 * far is returned.
	 */
	public String getQueryParams() {
		StringBuilder queryParams = new StringBuilder();
		try{
			Uri uri = Uri.parse(url);
			for(String queryParam: uri.getQueryParameterNames()){
				if(queryParams.length() > 0) {
					queryParams.append("\n\n");
				}
				String queryVal = uri.getQueryParameter(queryParam);
				queryParams.append(queryParam);
				queryParams.append(": ");
				queryParams.append(queryVal);
			}
		}catch (Exception ignore) { }
		return queryParams.toString();
	}
	public String getUrl() {
		return url;
	}

	/**
	 * Passes an empty page name; setPageName later reuses this url, so it pairs with the right
	 * page only after setUrl.
	 */
	public void setUrl(String targetUrl) {
		this.url = targetUrl;
		if(coeusDebugger != null){
			coeusDebugger.notifyPageOpened(this.url, "");
		}
	}

	/**
	 * The second argument is added under a "url:" label when it is not empty; observers then
	 * receive the new count, such as 3 after the third error.
	 */
	public void addError(String className, String errorCode, String vhErrorMessage) {
		String title = vhErrorMessage;
		if (!TextUtils.isEmpty(className)) {
			title = title + '\n' + "url: " + className;
		}
		ErrorInfo errorInfo = new ErrorInfo();
		errorInfo.errCode = errorCode;
		errorInfo.errMsg = title;
		this.errors.add(errorInfo);
		this.errorListener.notifyErrorCount(this.errors.size());
	}

	public void onResponse(String url, WebResourceResponse resourceResponse) {
		try {
			AtsResource response = this.getResource(url);
			// Responses for URLs that onRequest never registered are ignored.
			if (response == null) {
				return;
			}

			// Stamped before the null check, so report still counts the request as finished when
			// the response object is missing.
			response.endTime = System.currentTimeMillis();
			if (resourceResponse == null) {
				return;
			}

			if(resourceResponse.getData() != null) {
				// available() only estimates the bytes that can be read from the stream without
				// blocking at this moment.
				response.dataSize = resourceResponse.getData().available();
			}else{
				response.dataSize = 0;
			}
			response.statusCode = resourceResponse.getStatusCode();

			if(response.responseHeaders == null){
				response.responseHeaders = new HashMap<>();
			}
			if (resourceResponse.getResponseHeaders() != null) {
				response.responseHeaders.putAll(resourceResponse.getResponseHeaders());
			}
		} catch (Throwable e) {
		    UniApi.getLogger().e("h5inspector", e.getMessage(), e);
		}
	}

	public void setResourceError(String url, int cacheStatus, String fcacheInfo) {
		AtsResource response = this.getResource(url);
		if(response == null){
			return;
		}
		response.cacheStatus = cacheStatus;
		response.fcacheInfo = fcacheInfo;
	}

	public void onRequest(String url, WebResourceRequest request) {
		try {
			AtsResource resourceResponse = new AtsResource();
			resourceResponse.startTime = System.currentTimeMillis();
			resourceResponse.url = url;
			// Marks the page's main document: both URLs are compared without query and fragment,
			// so a.com/p?x=1 matches a page URL of a.com/p#top.
			if(TextUtils.equals(stripQuery(url), stripQuery(this.url))){
				resourceResponse.success = true;
			}
			if(resourceResponse.requestHeaders == null){
				resourceResponse.requestHeaders = new HashMap<>();
			}
			if(request.getRequestHeaders() != null){
				resourceResponse.requestHeaders.putAll(request.getRequestHeaders());
			}
			// Null URLs are not stored, and a repeated URL keeps its first entry, so its startTime
			// comes from the first request.
			if (url != null) {
				synchronized (this.resources) {
					if(this.resources.get(url) == null){
						this.resources.put(url, resourceResponse);
					}
				}
			}
		} catch (Exception e) {
			UniApi.getLogger().e("h5inspector", e.getMessage(), e);
		}
	}

	public void addErrorObserver(Observer observer) {
		this.errorListener.addObserver(observer);
	}

	@Override
	public void setPageName(String pageName) {
		if(coeusDebugger != null){
			coeusDebugger.notifyPageOpened(this.url, pageName);
		}

	}
}
