// Replacement for the web-container message channel's callback: receives each message dispatched on a channel.
package com.taobao.weaver.broadcast;

public interface MessageCallback {

    void onMessage(Object message);
}
