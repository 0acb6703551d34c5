/*
 * Callback whose one method, call2Js, takes a callback string and a data string.
 */
package mivevan.android.jsbridge;

public interface JsMethodCallback {
    void call2Js(String callback, String jsonData);
}
