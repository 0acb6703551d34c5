/*
 * Joins JsBridge with IWebView and adds setters for the event and method callbacks, plus setup
 * with a page object.
 */
package mivevan.android.jsbridge;

import mivevan.android.unicorn.interfaces.IWebView;

public interface SimpleJsBridge extends JsBridge, IWebView {
    void setJsEventCallback(JsEventCallback jsEventCallback);

    void setJsMethodCallback(JsMethodCallback jsMethodCallback);

    void setup(Object pageObject);
}
