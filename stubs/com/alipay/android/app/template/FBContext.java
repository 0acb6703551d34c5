// Stand-in for the FlyBird template engine's page context (the Alipay cashier template engine is not present).
package com.alipay.android.app.template;

public class FBContext {

    public interface JsExecCallback {
    }
}
