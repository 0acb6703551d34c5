package com.zenvelix.android.performancev2.protocol;

/**
 * Sends one kind of request message.
 */
public interface IRequestPlugin {

    /**
     * Returns false when the message is not of the kind this plugin sends; the listener is then
     * not called.
     */
    boolean sendRequest(Object data, RequestListener listener);
}
