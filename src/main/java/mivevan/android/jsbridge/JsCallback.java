/*
 * Callback interface whose one method, onResult, hands a single string result to the implementer.
 */
package mivevan.android.jsbridge;

public interface JsCallback {
    void onResult(String result);
}
