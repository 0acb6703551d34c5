/*
 * Recycles web view objects released by removed cache entries: up to two are kept for reuse, and
 * any that don't fit are handed to the adapter to be destroyed.
 */
package com.zenvelix.android.performancev2.cache;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.protocol.IWebViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WebCachePool implements IEntryRemoveListener {

    private int poolSize=0;
    /**
     * Static, so every instance shares this list, while poolSize is counted per instance.
     */
    private static final List<Object> pool=new ArrayList<>();
    private IWebViewAdapter webViewAdapter;

    public void setWebViewAdapter(IWebViewAdapter adapter){
        this.webViewAdapter=adapter;
    }

    public synchronized boolean add(Object webView){
        if(webView == null) return false;
        if(poolSize<2){
            pool.add(webView);
            poolSize++;
            return true;
        }
        return false;
    }

    public synchronized Object get(){
        if(poolSize>0){
            poolSize--;
            // Hands out the oldest pooled object first; with none pooled, a new one comes from the
            // adapter, or null if no adapter is set.
            return pool.remove(0);
        }
        if(webViewAdapter != null){
            return webViewAdapter.createWebView();
        }
        return null;
    }

    @Override
    public void onEntryRemoved(boolean evicted, String key, Object value) {
        if(value instanceof ItemVO){
            ItemVO itemVO=(ItemVO) value;
            if(itemVO.data == null) return;
            // Runs for any removal, evicted or not, and add returns false once the pool holds two
            // objects.
            if(!add(itemVO.data)){
                if(webViewAdapter != null){
                    webViewAdapter.destroyWebView(itemVO.data);
                }
            }
        }
    }
}
