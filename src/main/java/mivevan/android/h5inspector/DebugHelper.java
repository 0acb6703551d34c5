/*
 * Defines the per-page debug record that subclasses fill. Request and response callbacks build
 * resources keyed by URL, addError feeds errors and notifies observers through ErrorListener, and
 * report sums up the collected data. The fields are public state that the implementation reads
 * when it reports.
 */
package mivevan.android.h5inspector;

import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.h5inspector.ui.DebugView;

import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class DebugHelper {
	public LinkedList<Bridge> bridges;
	public LinkedList<ErrorInfo> errors;
	public String url;
	/**
	 * Keyed by the full request URL, query included, exactly as passed to onRequest.
	 */
	public Map<String, AtsResource> resources;
	public final JSONObject performanceData = new JSONObject();
	/**
	 * Timing values that report sends as they are, so a value that was never set is sent as 0.
	 */
	public long startLoadTime = 0L;
	public long pageTime = 0L;
	public long t1Time = 0L;
	public long t2Time = 0L;
	public String pageName = "";
	public DebugView.ViewType viewType;
	public boolean active;
	protected ErrorListener errorListener;

	public abstract void addError(String className, String errorCode, String errorMessage);

	public abstract void onResponse(String url, WebResourceResponse response);

	public abstract void setResourceError(String url, int cacheStatus, String fcacheInfo);

	public abstract void onRequest(String url, WebResourceRequest request);

	public abstract void addErrorObserver(Observer observer);

	public abstract void setPageName(String pageName);

	public abstract void onConsoleMessage(ConsoleMessage consoleMessage);

	public abstract void report();

	public abstract void setUrl(String targetUrl);

	public abstract Bridge createBridge(String method, String params);

	public abstract AtsResource getResource(String url);

	public abstract long getResourceSize();

	public abstract String getUrl();

	public abstract String getQueryParams();


	public static class ErrorListener extends Observable {
		public void notifyErrorCount(int count) {
			// setChanged must come first because Observable.notifyObservers does nothing unless
			// the changed flag is set, and it clears the flag afterwards; each observer receives
			// the current error count.
			setChanged();
			notifyObservers(count);
		}
	}

}
