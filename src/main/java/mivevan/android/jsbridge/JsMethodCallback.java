package mivevan.android.jsbridge;

public interface JsMethodCallback {
    void onMethod(String str, String str2);
}
