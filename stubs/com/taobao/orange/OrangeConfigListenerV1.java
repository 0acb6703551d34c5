// Replacement for the config center's listener with the from-cache flag.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {

    void onConfigUpdate(String namespace, boolean fromCache);
}
