// Replacement for the Taobao framework's missing-class interceptor (it turns a class not found in an uninstalled
// bundle into a bundle download): it keeps no state here, so reset has nothing to clear.
package com.taobao.tao;

public class ClassNotFoundInterceptor {

    public static void reset() {
    }
}
