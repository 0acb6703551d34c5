package mivevan.android.jsbridge;

public interface JsEventCallback {
    void fireEvent(String str, String str2);
}
