/*
 * Contract both root views implement: attach a listener, or ask whether one of a given class is
 * present.
 */
package com.tmall.wireless.windowhook.view;

public interface IRootView {
	void addViewLifeCycleListener(ViewLifeCycleListener listener);
	
	boolean containViewLifeCycleListenerClass(Class<? extends ViewLifeCycleListener> listenerClass);
	
}
