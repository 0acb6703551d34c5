package mivevan.android.jsbridge;

public interface JsEventCallback {
    void onEvent(String str, String str2);
}
