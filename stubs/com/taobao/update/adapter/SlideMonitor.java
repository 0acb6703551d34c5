// Replacement for the app-update SDK's report hooks of a remote-config (slide) delivered patch.
package com.taobao.update.adapter;

public interface SlideMonitor {

    void a(boolean success, String msg);

    void b(boolean success, String msg);
}
