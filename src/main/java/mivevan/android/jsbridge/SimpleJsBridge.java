package mivevan.android.jsbridge;

import android.app.Activity;

public interface SimpleJsBridge extends JsBridge {
    void addEventCallback(JsEventCallback jsEventCallback);

    void addMethodCallback(JsMethodCallback jsMethodCallback);

    void setActivity(Activity activity);
}
