/*
 * Base for native views embedded in a web page. init accepts a bridge only when its type matches
 * the subclass's getViewType and a web view is given; it then sends a WVEmbed.Ready event to the
 * page and stores the web view, config and id. getView builds the view lazily through
 * generateView, and only when an Activity context was found. The view is cached until onDestroy
 * clears both the view and the context.
 */
package mivevan.android.unicorn.embed;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.unicorn.interfaces.IWebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TripBaseEmbedView implements IEmbedView,
    IEmbedViewContainer.OnParamChangedListener, IEmbedViewContainer.OnStateChangedListener,
    IEmbedViewContainer.OnVisibilityChangedListener {

  /**
   * Null before init runs, when the web view's context resolves to something other than an
   * Activity, and after onDestroy; getView returns null in each of these cases.
   */
  Context context;
  public IWebView webView;
  public String id = "";
  public EmbedViewConfig params = null;
  public View view = null;

  @Override
  public View getView() {
    if (view != null) {
      return view;
    } else if (context == null) {
      return null;
    } else {
      // The view is cached, so later calls return the same instance instead of building another.
      this.view = generateView(context);
      return view;
    }
  }

  protected abstract View generateView(Context context);

  protected abstract String getViewType();

  @Override
  public Bitmap getSnapShot() {
    return null;
  }

  public boolean init(String id, String type, IWebView webView, EmbedViewConfig params) {
    // A mismatched type or a null web view leaves every field untouched and returns false, so a
    // caller can try another subclass.
    if (type.equals(getViewType()) && webView != null) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("bridgeId", id);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // The event is fired before the context check, so the page gets the ready event even when no
      // view will ever be generated.
      TripEmbedViewEvent.fireEventModify(webView, "WVEmbed.Ready",
          jsonObject.toString());
      context = webView.getContext();
      // One level of MutableContextWrapper is unwrapped, because the wrapper itself is never an
      // Activity.
      if (webView.getContext() instanceof MutableContextWrapper) {
        context = ((MutableContextWrapper) webView.getContext())
            .getBaseContext();
      }
      // Views are only generated for an Activity context
      if (!(context instanceof Activity)) {
        context = null;
      }
      this.webView = webView;
      this.params = params;
      this.id = id;
      return true;
    }
    return false;
  }

  @Override
  public void onDestroy() {
    view = null;
    context = null;
  }

  public abstract boolean execute(String action, com.alibaba.fastjson.JSONObject params,
      JsCallBackContext bcc);

  @Override
  public void onAttachedToWebView() {

  }

  @Override
  public void onDetachedFromWebView() {

  }

  @Override
  public void onParamChanged(String[] strings, String[] strings1) {

  }

  @Override
  public void onVisibilityChanged(int visibility) {

  }
}
