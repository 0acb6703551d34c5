/*
 * Dispatches DOM CustomEvents into a page by filling in a JavaScript template and running it
 * through evaluateJavascript. firevent wraps an embed event's type, bridge id and params into one
 * JSON payload and sends it under the name "embedviewevent". fireEventModify does the substitution
 * and injection for any event name.
 */
package mivevan.android.unicorn.embed;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.unicorn.interfaces.IWebView;

public class TripEmbedViewEvent {

  public static void firevent(IWebView webView, String bridgeId, String embedtype, String params) {
    String format = "{\"param\":{\"eventType\":\"%s\",\"bridgeId\":\"%s\",\"params\":%s}}";
    // Empty or null params become an empty object so the %s slot still yields valid JSON, e.g.
    // {"param":{"eventType":"x","bridgeId":"1","params":{}}}.
    if (TextUtils.isEmpty(params)) {
      params = "{}";
    }
    String finalparam = String.format(format, embedtype, bridgeId, params);
    fireEventModify(webView, "embedviewevent", finalparam);
  }

  public static void fireEventModify(IWebView webView, String name, String params) {
    // Only a live WebView instance runs the script; a null or empty name, a null view, another
    // IWebView type or a destroyed view make the call a silent no-op.
    if (TextUtils.isEmpty(name) || webView == null || !(webView instanceof WebView) ||
        ((WebView) webView).isDestroied()) {
      return;
    }
    final String eventName = name;
    // The placeholders are plain text replaced below. The CustomEvent constructor is tried first,
    // and createEvent with initCustomEvent is the fallback when it throws. The replaced
    // preventDefault makes defaultPrevented read true once a handler calls it.
    String str =
        "var *EventInstance*;"
            + "try {"
            + "  *EventInstance* = new CustomEvent('*EventName*', { detail: *JSON_EVENT_PARAM*" +
            " });"
            + "} catch (e) {"
            + "  *EventInstance* = document.createEvent('CustomEvent');"
            + "  *EventInstance*.initCustomEvent('*EventName*', false, true, *JSON_EVENT_PARAM*);"
            + "};"
            + "*EventInstance*.preventDefault = function () {"
            + "  Object.defineProperty(this, 'defaultPrevented', {get: function () {return true;}"
            + "});"
            + "};"
            + "Object.defineProperty(*EventInstance*, 'param', { get: function() { return this" +
            ".detail }} );"
            + "document.dispatchEvent(*EventInstance*);";
    final String finalStr;
    name = params;
    // Params that are not already JSON objects, arrays or quoted strings get wrapped in quotes
    if (!StringUtils.matches(name, "^[\\{\\[\\'\\\"](.*)[\\}\\]\\'\\\"]$")) {
      name = "\"" + params + "\"";
    }
    // For WV.Back the script also logs defaultPrevented to the console after dispatch, prefixed
    // with WVCustomEvent|.
    if (eventName.equals("WV.Back")) {
      finalStr = (str + "console.log('WVCustomEvent|' + *EventInstance*.defaultPrevented);")
          .replace("*EventInstance*", "WVEvent_" + System.currentTimeMillis()).replace(
          "*EventName*", eventName).replace("*JSON_EVENT_PARAM*", name);
    } else {
      // Each snippet declares a global var named WVEvent_ followed by the current time in
      // milliseconds.
      finalStr = str.replace("*EventInstance*", "WVEvent_" + System.currentTimeMillis()).replace(
          "*EventName*", eventName).replace("*JSON_EVENT_PARAM*", name);
    }
    webView.evaluateJavascript(finalStr, null);

  }
}
