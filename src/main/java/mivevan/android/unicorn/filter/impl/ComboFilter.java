/*
 * Serves combo URLs from a cached copy when combo caching is enabled and the view is a
 * TripWebview. The cached object's Content-Type header gives the mime type and charset; without
 * it, a type is guessed from the URL's file extension. The response headers are switched to
 * no-store before returning. With no cache entry, the request goes to the next filter.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.urc.ComboCacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.UrlUtil;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;

public class ComboFilter implements RequestFilter {

  @Override public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request,
      FilterChain chain) {

    String origURL = request.getUrl().toString();
    boolean enableComboCache = ConfigManager.getInstance().enableComboCache();
    boolean isCombo = ConfigManager.getInstance().isComboUrl(origURL);

    if (enableComboCache && isCombo && webView instanceof TripWebview) {

      TripWebview tripWebview = (TripWebview) webView;

      ComboCacheObject cacheCO = ResourceManager.getInstance().loadComboCache(origURL);
      WebResourceResponse cacheResponse = null;
      if (cacheCO != null) {
        String contentType = null;
        // Both spellings of the header are checked: the exact "Content-Type" key first, then the
        // lower-case one.
        if (cacheCO.headers.containsKey("Content-Type")) {
          contentType = cacheCO.headers.get("Content-Type");
        } else if (cacheCO.headers != null) {
          if (cacheCO.headers.containsKey("content-type")) {
            contentType = cacheCO.headers.get("content-type");
          }
        }

        String mimeType = null;
        String enc = null;

        if (contentType != null) {
          // For "text/css; charset=utf-8" the mime type is "text/css" and enc is "utf-8"; with no
          // ";" the whole value becomes the mime type and enc stays null.
          if (contentType.indexOf(";") > 0) {
            mimeType = contentType.substring(0, contentType.indexOf(";"));
          } else {
            mimeType = contentType;
          }

          if (contentType.indexOf("charset=") > 0) {
            enc = contentType.substring(contentType.indexOf("charset=") + 8);
          }
        } else {
          mimeType = UrlUtil.getMimeTypeFromExtension(
              UrlUtil.getFileExtensionFromUrl(origURL));
        }

        // Only the exact "Cache-Control" key is removed, and the put then sets or overwrites the
        // lower-case key.
        cacheCO.headers.remove("Cache-Control");
        cacheCO.headers.put("cache-control", "no-store");
        // getBytes() uses the platform default charset, whatever enc says.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(cacheCO.data.getBytes());
        cacheResponse = new WebResourceResponse(mimeType, enc, inputStream);
        cacheResponse.setResponseHeaders(cacheCO.headers);

        if (tripWebview != null && tripWebview.getDebugHelper() != null) {
          // The debug helper records 1 when the object came from cache and 0 otherwise, with an
          // empty message.
          tripWebview.getDebugHelper()
              .setResourceError(origURL, cacheCO.fromCache ? 1 : 0, "");
        }
      }

      if (cacheResponse != null) {
        return cacheResponse;
      }

    }
    return chain.doFilter(webView, request, chain);

  }
}
