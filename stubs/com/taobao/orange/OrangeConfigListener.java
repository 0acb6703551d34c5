// Replacement for the config center's oldest listener: told the namespace that exists or changed.
package com.taobao.orange;

public interface OrangeConfigListener {

    void onConfigUpdate(String namespace);
}
