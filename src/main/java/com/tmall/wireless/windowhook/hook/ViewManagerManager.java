/*
 * Process-wide registry of IViewManagerFactory objects, created lazily through the Holder class on
 * the first getInstance call. ViewManagerDelegate reads the count and the list on every addView;
 * factories keep insertion order, none are ever removed, and getFactories returns the live backing
 * list.
 */
package com.tmall.wireless.windowhook.hook;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedList;
import java.util.List;

public class ViewManagerManager {
    private LinkedList<IViewManagerFactory> factories = new LinkedList<>();

    static {
        ReportUtil.a(-961646383);
    }
    
    private ViewManagerManager(){}
    
    public static ViewManagerManager getInstance() {
        return Holder.instance;
    }
    
    public void addFactory(IViewManagerFactory factory) {
        factories.add(factory);
    }
    
    public int getFactoryCount() {
        return factories.size();
    }

    public List<IViewManagerFactory> getFactories() {
        return factories;
    }
    
    private static class Holder {
        static ViewManagerManager instance;

        static {
            ReportUtil.a(1033191679);
            instance = new ViewManagerManager();
        }
    }
}
