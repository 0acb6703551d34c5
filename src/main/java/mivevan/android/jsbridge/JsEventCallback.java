/*
 * Callback that takes an event name together with a data string in fireEvent.
 */
package mivevan.android.jsbridge;

public interface JsEventCallback {
    void fireEvent(String eventName, String dataJson);
}
