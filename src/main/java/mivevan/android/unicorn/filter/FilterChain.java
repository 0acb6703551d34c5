/*
 * Runs request filters in the order they were added. Each filter either returns a response or
 * calls chain.doFilter to pass the request on, and the chain returns null once the list is used
 * up.
 */
package mivevan.android.unicorn.filter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements RequestFilter {
  private List<RequestFilter> filters = new ArrayList<>();
  /**
   * Cursor into filters that only moves forward, so one chain instance serves a single pass
   * through the filters.
   */
  private int index = 0;

  public void addFilter(RequestFilter filter) {
    this.filters.add(filter);
  }

  @Override
  public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request, FilterChain chain) {
    if (index < filters.size()) {
      // The post-increment means the chosen filter's own call back into the chain reaches the next
      // filter.
      RequestFilter filter = filters.get(index++);
      return filter.doFilter(webView, request, chain);
    }
    return null;
  }

}
