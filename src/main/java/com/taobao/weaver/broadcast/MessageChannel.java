/*
 * A named endpoint for in-process broadcasts. Constructing it registers it with the shared
 * manager, post sends a message to every other live channel of that name, and dispatch hands
 * incoming messages to the current callback. Unregistering happens explicitly or at finalization.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;

public class MessageChannel {


    private final Context context;
    private final String name;
    private MessageCallback callback = null;
    /**
     * Starts true because the constructor registers at once. The flag makes repeated unregister
     * calls, including the one from finalize, reach the manager only once.
     */
    private boolean registered = true;

    public MessageChannel(Context context, String name, MessageCallback callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;

        MessageChannelManager.getInstance(context).register(this);
    }

    public void unregister() {
        if (registered) {
            MessageChannelManager.getInstance(context).unregister(this);
            registered = false;
        }
    }

    public String getName() {
        return name;
    }

    public final void dispatch(Object message) {
        // Read into a local so a concurrent setCallback(null) cannot clear it between the check
        // and the call.
        MessageCallback callback = this.callback;
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    public void post(Object message) {
        MessageChannelManager.getInstance(context).broadcast(this, message);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void finalize() throws Throwable {
        unregister();
        super.finalize();
    }
}
