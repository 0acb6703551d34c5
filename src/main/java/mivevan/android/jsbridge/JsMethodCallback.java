package mivevan.android.jsbridge;

public interface JsMethodCallback {
    void call2Js(String str, String str2);
}
