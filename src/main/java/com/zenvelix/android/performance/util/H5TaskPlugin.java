/*
 * Preloads an H5 page for a PContext. execute checks the request's target url, the web view
 * adapter and the key derived from the url on the calling thread, then posts the real work to the
 * main thread. There a web view is taken from the context's pool and told to load the url. It is
 * then saved in the cache manager under a new perf context built from that key, the biz and the
 * option.
 */
package com.zenvelix.android.performance.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;
import com.zenvelix.android.performancev2.protocol.IWebViewAdapter;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.util.KeyIdUitls;

/**
 * Preloads an H5 page: its url is loaded into a pooled web view, which is cached under the page's
 * key for the page to take over when it opens.
 */
public class H5TaskPlugin implements ITaskExecutePlugin {

    @Override
    public boolean execute(final PContext context) {
        IRequest request = context.getRequest();
        final String url = request != null ? request.getTargetUrl() : null;
        final IWebViewAdapter adapter = context.getWebViewAdapter();
        // Returning false reports the task as not handled, because without a url or an adapter
        // nothing can be loaded.
        if (TextUtils.isEmpty(url) || adapter == null) {
            return false;
        }
        // The cache entry is stored under this key, so a url that yields no key is refused before
        // anything is posted.
        final String keyId = KeyIdUitls.getKeyIdByUri(Uri.parse(url));
        if (TextUtils.isEmpty(keyId)) {
            return false;
        }
        // Android web views must be used on the main thread, so the pooled view is taken and
        // loaded there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object webView = context.getWebCachePool().get();
                // An empty pool drops the preload without notice, even though execute has already
                // returned true.
                if (webView == null) {
                    return;
                }
                adapter.loadUrl(webView, url);
                PerfContext perfContext = PerfContextManger.createContext(keyId, context.getBiz(), context.getOption());
                context.getCacheManger().saveData(perfContext, webView, context.getUserInfo());
            }
        });
        // True means only that the load was scheduled, not that it ran or succeeded.
        return true;
    }
}
