// Stand-in for the FlyBird template engine's view (the Alipay cashier template engine is not present):
// there is nothing to release or lay out.
package com.braletro;

public class FBView {

    public static void c(FBView view, boolean force) {
    }

    public static void e(FBView view) {
    }
}
